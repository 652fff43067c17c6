/*
 * Holds optional SVG style values where null means unset; each has query checks one field, and
 * setViewBox builds a Svg.Box and returns this for chaining.
 */
package graphics.svg;

public class SvgStyle
{

	SvgParser.ValueList dashArray = null;
	FontProvider clipPath = null;
	String href = null;
	Svg.Box fill = null;
	String fillRef = null;
	Svg.Box viewBox = null;

	public SvgStyle ()
	{
	}

	//copy constructor
	public SvgStyle ( SvgStyle cpy )
	{
		// A null source leaves every field null, as the no-argument constructor does; otherwise
		// references are shared, not cloned, and href is left null.
		if ( cpy == null )
		{
			return;
		}

		this.dashArray = cpy.dashArray;
		this.clipPath = cpy.clipPath;
		this.fill = cpy.fill;
		this.fillRef = cpy.fillRef;
		this.viewBox = cpy.viewBox;
	}

	public boolean hasDashArray ()
	{
		// An empty dash list counts as absent.
		return ( dashArray != null && dashArray.size() > 0 );
	}

	public boolean hasClipPath ()
	{
		return clipPath != null;
	}

	public boolean hasHref ()
	{
		return href != null;
	}

	public boolean hasFillRef ()
	{
		return fillRef != null;
	}

	public boolean hasFill ()
	{
		return fill != null;
	}

	public boolean hasViewBox ()
	{
		return viewBox != null;
	}


	public SvgStyle setViewBox ( float x, float y, float width, float height )
	{
		this.viewBox = new Svg.Box( x, y, width, height );
		return this;
	}

}
