/*
 * Declares an empty package-private class in peas3, with no fields or methods.
 */
package peas3;

class InstMnemFrame$1 {

}
