/*
 * Declares the callback that receives the input text when the search key is pressed.
 */
package com.telrofen.cmnObject.ui.searchView;

public interface EditorActionListener {
    void onEditorAction(String s);

}
