/*
 * Declares an empty package-private class that has no members.
 */
package peas3;

class ArchFrame$1 {}
