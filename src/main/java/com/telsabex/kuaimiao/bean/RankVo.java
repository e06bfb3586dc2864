/*
 * Declares no fields or methods; NewModel's list field holds instances of it.
 */
package com.telsabex.kuaimiao.bean;

public class RankVo {
}
