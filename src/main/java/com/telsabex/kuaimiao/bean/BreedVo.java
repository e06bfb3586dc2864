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

    @Override
    public boolean equals(Object obj) {
        // Equal when the breed id is the same, so a breed picked from the hot list and from the full list is chosen once.
        if (obj instanceof BreedVo && breedId != null) {
            return breedId.equals(((BreedVo) obj).breedId);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return breedId == null ? 0 : breedId.hashCode();
    }
}
