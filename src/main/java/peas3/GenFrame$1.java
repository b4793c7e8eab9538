/*
 * Declares an empty package-private class in peas3 with no fields, methods or behaviour.
 */
package peas3;

class GenFrame$1 {}
