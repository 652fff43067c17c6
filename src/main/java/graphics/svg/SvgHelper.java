/*
 * Declares an empty public class with no fields or methods.
 */
package graphics.svg;

public class SvgHelper
{
}
