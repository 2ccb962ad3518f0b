/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package com.elraVan.yirimao.bean.favorite;

public class FavoriteCatPrizeBean {
}
