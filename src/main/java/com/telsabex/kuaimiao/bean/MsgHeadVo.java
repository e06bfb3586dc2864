/*
 * An empty bean with no fields or methods, so instances carry no data.
 */
package com.telsabex.kuaimiao.bean;

public class MsgHeadVo {
}
