package com.telsabex.kuaimiao.util;

import com.telsabex.kuaimiao.bean.BreedVo;

import java.util.Comparator;

/**
 * Orders breeds by their first letter, A to Z, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<BreedVo> {

    @Override
    public int compare(BreedVo o1, BreedVo o2) {
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        }
        if (o1.getLetters().equals("#")) {
            return 1;
        }
        if (o2.getLetters().equals("#")) {
            return -1;
        }
        return o1.getLetters().compareTo(o2.getLetters());
    }
}
