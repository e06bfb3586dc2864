package com.telsabex.kuaimiao.bean;

import java.io.Serializable;

/**
 * 品种；经 Intent 传回选择结果，所以可序列化
 */
public class BreedVo implements Serializable {

    private String breedId;
    private String name;
    private String letters;

    public String getBreedId() {
        return breedId;
    }

    public void setBreedId(String breedId) {
        this.breedId = breedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
