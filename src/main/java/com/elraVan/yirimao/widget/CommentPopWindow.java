/*
 * A PopupWindow subclass that declares nothing of its own.
 */
package com.elraVan.yirimao.widget;

import android.widget.PopupWindow;

public class CommentPopWindow extends  PopupWindow{
	
}
