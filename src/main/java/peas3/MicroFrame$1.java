/*
 * Declares an empty package-private class MicroFrame$1 with no members.
 */
package peas3;

class MicroFrame$1 {}
