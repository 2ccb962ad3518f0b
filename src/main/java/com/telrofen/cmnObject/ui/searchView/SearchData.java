/*
 * Declares the callback that receives the input text after every edit.
 */
package com.telrofen.cmnObject.ui.searchView;

public interface SearchData {
    void searchData(String data);
}
