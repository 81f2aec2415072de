package com.norberen.eclipse.project.dependencies;

/**
 * Only the three shared instances built in the static block exist, because the constructor is
 * private and no setter changes them afterwards.
 */
class SourceFormat
{
	public static final int SOURCE_FORMAT_TYPE_FIXED = 1;

	public static final int SOURCE_FORMAT_TYPE_FREE = 2;

	public static final int SOURCE_FORMAT_TYPE_VARIABLE = 3;

	private int _leftMargin;

	private int _indicatorCol;

	private int _rightMargin;

	private int _format;

	/**
	 * Indexed directly by the SOURCE_FORMAT_TYPE_* value, so the array has four slots and slot 0
	 * stays null.
	 */
	private static SourceFormat[] g_formats;

	/**
	 * static initialization.
	 */
	static
	{
		// statically initialize the text form different source formats.
		g_formats = new SourceFormat[4];

		/*
		 * fixed format cobol sources: left margin at 8, indicator col at 7 and
		 * right margin at 72.
		 */
		g_formats[1] = new SourceFormat(
				SourceFormat.SOURCE_FORMAT_TYPE_FIXED, 8, 7, 72);

		/*
		 * free format cobol...for the sake of uniformity, lets consider the
		 * indicator column to be at 1 and the left margin at 1.
		 * The right margin would be a big value 256 like that of plain text
		 * files.
		 */
		g_formats[SOURCE_FORMAT_TYPE_FREE] = new SourceFormat(
				SOURCE_FORMAT_TYPE_FREE, 1, 1, 256);

		/*
		 * variable format cobol...same margins as fixed format, but with the
		 * right margin at 256.
		 */
		g_formats[SOURCE_FORMAT_TYPE_VARIABLE] = new SourceFormat(
				SOURCE_FORMAT_TYPE_VARIABLE, 8, 7, 256);
	}

	/**
	 * Private constructor of a new SourceFormat.
	 * 
	 * @param format
	 *            new source format
	 * @param leftmargin
	 *            source format leftmargin column
	 * @param indicatorcol
	 *            source format indicator column
	 * @param rightmargin
	 *            source format rightmargin column
	 */
	private SourceFormat(int format, int leftmargin, int indicatorcol,
			int rightmargin)
	{
		_leftMargin = leftmargin;
		_rightMargin = rightmargin;
		_indicatorCol = indicatorcol;
		_format = format;
	}

	/**
	 * returns the source format object for the given format type.
	 * 
	 * @param sourceformat
	 *            one of the SOURCE_FORMAT_TYPE_* values
	 * @return the matching source format
	 */
	public static SourceFormat getFormat(int sourceformat)
	{
		// There is no range check here: 0 returns null, and any value below 0 or above 3 throws
		// ArrayIndexOutOfBoundsException.
		return g_formats[sourceformat];
	}

	/**
	 * returns source left margin value.
	 * 
	 * @return leftmargin
	 */
	public int getLeftMargin()
	{
		return _leftMargin;
	}

	/**
	 * returns source right margin value.
	 * 
	 * @return rightmargin
	 */
	public int getRightMargin()
	{
		return _rightMargin;
	}

	/**
	 * returns source format indicator column.
	 * 
	 * @return indicatorColm
	 */
	public int getIndicatorCol()
	{
		return _indicatorCol;
	}

	/**
	 * returns source format.
	 * 
	 * @return _format
	 */
	public int getFormat()
	{
		return _format;
	}
}
