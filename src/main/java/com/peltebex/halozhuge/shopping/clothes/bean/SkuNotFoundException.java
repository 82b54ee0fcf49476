/*
 * Checked exception with no members; code that throws it must declare it, and callers must catch
 * or rethrow it.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

public class SkuNotFoundException extends Exception{
}
