/*
 * Splits cat breeds into two CatBreedBean lists, pastoral and pedigree. Each list stays null until
 * set, and the setters store the caller's list as is, without copying it.
 */
package com.elraVan.yirimao.bean.cat;

import com.elraVan.water.bean.BaseBean;

import java.util.List;

public class CatTypeBean extends BaseBean{
    public List<CatBreedBean> pastoralCatList; // 田园猫
    public List<CatBreedBean> breedCatList; // 品种猫

    public void setBreedCatList(List<CatBreedBean> breedCatList) {
        this.breedCatList = breedCatList;
    }

    public void setPastoralCatList(List<CatBreedBean> pastoralCatList) {
        this.pastoralCatList = pastoralCatList;
    }

    public List<CatBreedBean> getPastoralCatList() {
        return pastoralCatList;
    }

    public List<CatBreedBean> getBreedCatList() {
        return breedCatList;
    }
}
