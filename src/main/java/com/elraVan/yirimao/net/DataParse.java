/*
 * Empty class with no fields or methods.
 */
package com.elraVan.yirimao.net;

public class DataParse {
}
