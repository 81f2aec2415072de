package com.norberen.eclipse.project;

/**
 * Class to represent a cobol dialect as used by the COBOL compiler. The
 * description of each dialect is the text displayed in the project. The
 * value of the dialect is the string to use on the command line.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public class CobolDialect
{
	/** short description of the dialect */
	private String _description;

	/** the actual dialect string to use on the command line */
	private String _dialectValue;

	/**
	 * Disabled constructor.
	 *
	 */
	private CobolDialect()
	{
	}

	/**
	 * Constructor.
	 * @param desc short description of the dialect 
	 * @param val value of the dialect to use on the command line
	 */
	public CobolDialect (String desc, String val)
	{
		// Neither argument is checked, so both the description and the value may be null. The
		// description is display text, while the value is what goes on the compiler command line.
		_description = desc;
		_dialectValue = val;
	}

	/**
	 * Get the description of this COBOL dialect.
	 * @return the description of this COBOL dialect
	 */
	public String getDescription()
	{
		return _description;
	}

	/**
	 * Get the value of this dialect to use on the compiler command line.
	 * @return the value of this dialect
	 */
	public String getDialectValue()
	{
		return _dialectValue;
	}
}
