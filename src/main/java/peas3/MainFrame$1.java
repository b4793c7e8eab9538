/*
 * Declares an empty package-private class with no members.
 */
package peas3;

class MainFrame$1
{
}
