/*
 * Empty class with no fields, constructors or methods of its own.
 */
package app.bean;

public class SpareBeanT2 {
}
