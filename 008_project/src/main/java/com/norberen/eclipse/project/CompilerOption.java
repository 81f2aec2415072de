package com.norberen.eclipse.project;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Compiler directives are settings that can be declared as 
 * options on the command line or included as a directive in 
 * the source. Typically, they are on/off switches and they are
 * used to tailor the behavior of the compiler.
 *
 */
public class CompilerOption extends AbstractOption
{
	/**
	 * Array of strings identifying options that represent files. It is 
	 * important to identify these options as relative paths must be 
	 * converted into absolute paths so that they work properly even if 
	 * the project home is somewhere other than the root of the host file 
	 * system.
	 */
	private static final String[] g_FileOptions = 
	{
		"dir",
		"directives",
	};
	
	// HashMap containing values used to weight individual compiler
	// options. When we are producing a directives file and/or when 
	// we are assembling the command line options for the compiler 
	// we attempt to order the compiler options in such a way as to
	// aid others when reading the directives file or the command 
	// line. The weights are used to cause certain options to appear
	// earlier in the command line than other options. Ordering 
	// options in this way aids human comprehension when reading the
	// files or the command line and it avoids problems where options
	// in the Config member of the project override options set at 
	// the Cobol Rules level causing confusion to the user.
	// Example problem instance: The dialect option is set on the 
	// Cobol Rules but the Config option is appended at the end of
	// the command line thus causing it to override the dialect 
	// option which, upon reading the directive file or the command,
	// would explain why sequences in the code are not being 
	// flagged by the compiler.
	//
	// Note: We weight options using CompilerOptionWeight objects
	//       where the object realy just captures the name of the
	//		 option and the weight associated with that option.
	//		 When we use the CompilerOption.orderCompilerOptions
	//		 method to order compiler options we compare each 
	//		 compiler option against the HashMap to obtain their 
	//		 weight. The default weight for compiler options not
	//		 located in the HashMap is COBOL_OPTION_WEIGHT_DEFAULT.
	private static class CompilerOptionWeight
	{
		public CompilerOptionWeight(String optionName, int optionWeight)
		{
			_optionName = optionName;
			_optionWeight = optionWeight;
		}
		public String getName()
		{
			return(_optionName);
		}
		public int getWeight()
		{
			return(_optionWeight);
		}
		private String _optionName;
		private int _optionWeight;
	}
	//
	// This block of static initialisation declares the weighted
	// options. Only weighted options are declared in the HashMap 
	// and any option not declared in the HashMap is assigned the 
	// default weight of COBOL_OPTION_WEIGHT_DEFAULT.
	//
	private static final int COBOL_OPTION_WEIGHT_DEFAULT = 100;
	/**
	 * Keys are lower-case option names with any leading "no" removed, because getWeight looks them
	 * up in that form. Lower weights sort earlier, so "dialect" at 50 comes before every
	 * unweighted option at 100.
	 */
	private static final HashMap g_OptionWeights;
	private static final String COBOL_OPTION_NAME_DIALECT = "dialect";
	private static final String COBOL_OPTION_PREFIX_NO = "no";
	static
	{
		g_OptionWeights = new HashMap(32);
		g_OptionWeights.put(
			COBOL_OPTION_NAME_DIALECT, 
			new CompilerOptionWeight(COBOL_OPTION_NAME_DIALECT, 50));
	}
	
	public CompilerOption(Project project, String optionName, String optionValue)
	{
		super(project, optionName, optionValue);
	}

	/**
	 * Adds a list of compiler options to an existing list of options. The
	 * duplicates are removed.
	 * <STRONG>Note</STRONG>: This method assumes that the dupCheck parameter 
	 * is either null or a HashMap containing only CompilerOption objects.
	 * <STRONG>Note</STRONG>: The option name stored as a 'key' in the HashMap
	 * has any leading "no" removed so that the test for duplication ignores
	 * the "no" prefix.
	 * @param dupCheck Check for duplicates against the compiler options 
	 * 		  in this set and remove those that already appeared in this
	 *        set. If null then we create the HashMap and add the options.
	 * @param opts an array of compiler options to be added to the HashMap.
	 * 				If null or empty then dupCheck is returned unchanged.
	 * @return The HashMap containing the added, deduped options. 
	 * 		   Same as dupCheck if it exists.
	 *         A new HashMap if it does not exist at call time - keyed on
	 * 					  option name and containing no duplicates.
	 */
	public static
	HashMap addCompilerOptions(final HashMap dupCheck, final CompilerOption[] compilerOption)
	{

		// Null or empty input returns dupCheck exactly as passed, which may itself be null.
		// Callers only get a guaranteed non-null map when at least one option is supplied.
		if (compilerOption == null || compilerOption.length == 0)
			return(dupCheck);
			
		CompilerOption thisOption;
		StringBuffer sb = new StringBuffer();

		
		// If the list exists then we must check for duplicate options
		// so we can't use the standard Vector.addAll() method.

		// Ensure that the HashMap exists no matter what.
		HashMap dupCheckHash;
		if(dupCheck != null)
		{
			dupCheckHash = dupCheck;
		}
		else
		{
			dupCheckHash = new HashMap();
		}

		int ccnt;
		for(ccnt = 0; ccnt < compilerOption.length; ccnt++)
		{
			thisOption = compilerOption[ccnt];						
			if (thisOption != null)
			{
				String key;
				// Handle our HashMap 'key' which is the option name less any 
				// leading "no" prefix this guarantees that someone that sets
				// "-notrunc" is regarded as the same option as someone that 
				// sets "-trunc".
				key = thisOption.getOptionName().toLowerCase();
				sb.setLength(0);
				sb.append(key);
				// Only a leading "no" is stripped, after lower-casing. For example "NOTRUNC" and
				// "trunc" both become the key "trunc". Any name that begins with those two letters
				// loses them in the key.
				if(sb.indexOf(COBOL_OPTION_PREFIX_NO) == 0)
				{
					key = sb.substring(COBOL_OPTION_PREFIX_NO.length());
				}

				// Avoid duplicates.
				if(!dupCheckHash.containsKey(key))
				{
					dupCheckHash.put(key, thisOption);
				}
			}					 
		}

		return(dupCheckHash);
	}

	public static
	String createCompilerOptionsString(CompilerOption[] compilerOption)
	{
		// Without a home directory, file option values are written exactly as given.
		return(createCompilerOptionsString(compilerOption, null));
	}

	public static
	String createCompilerOptionsString(CompilerOption[] compilerOption, String homeDir)
	{
		// A null array gives null, but an empty array gives an empty string. Every element is
		// dereferenced, so the array must not contain nulls.
		if(compilerOption == null)
			return(null);
			
		int ccnt;
		StringBuffer sb = new StringBuffer();

		for(ccnt = 0; ccnt < compilerOption.length; ccnt++)
		{
			String optionName, optionValue;
			optionName = compilerOption[ccnt].getOptionName();
			// Build up the compiler option as a string.
			sb.append(optionName);
			// An option with no value is written as its bare name. For example "dialect" with
			// value "mf" followed by "list" with no value gives "dialect(mf) list".
			if((optionValue = compilerOption[ccnt].getOptionValue()) != null)
			{
				sb.append('(');
				// If homeDir is not null then we intend to prepend the 
				// home directory to the file path IF it represents a file
				// AND IF the path is not already absolute. This is required 
				// because the compiler will assume that the root directory 
				// is the directory in which the toplevel main (nested 
				// program hierachy) program file lives. However, this may
				// not be the case as the file containing the toplevel main
				// may be ANYWHERE in relation to the Configuration Root 
				// Folder therefore any value in a path that is relative
				// to the project must be converted to be a full path so
				// that the compiler can reach any such file.
				if(homeDir != null && isFileOption(optionName))
				{
					File optionPath = new File(optionValue);
					if(!optionPath.isAbsolute())
					{
						// For example homeDir "/proj" and option "dir" with value "cpy" gives
						// "/proj/cpy". If homeDir is itself relative, getAbsolutePath resolves it
						// against the current working directory.
						File optionAbsPath = new File(homeDir, optionValue);
						optionValue = optionAbsPath.getAbsolutePath();						
					}
				}
				sb.append(optionValue);
				sb.append(')');
			}
			sb.append(' ');
		}

		// Truncate final space.
		int len;
		// Every option is followed by a space, so the last one is dropped. An empty array never
		// appends anything and stays "".
		if((len = sb.length()) != 0)
			sb.setLength(len - 1);

		return(sb.toString());
	}

	/**
	 * Determines whether an option name represents a file.
	 * @param compilerOption Name of the compiler option.
	 * @return true if option represents a file name, false otherwise.
	 */
	private static
	boolean isFileOption(String compilerOption)
	{
		boolean foundAMatch = false;
		int ccnt;
		for(ccnt = 0; !foundAMatch && ccnt < g_FileOptions.length; ccnt++)
		{
			// Matching ignores case, so "DIR" is treated as a file option. The loop stops at the
			// first match.
			if(compilerOption.compareToIgnoreCase(g_FileOptions[ccnt]) == 0)
				foundAMatch = true;
		}
		return(foundAMatch);
	}
	
	/**
	 * Orders an array of compiler options in place. The array should have 
	 * already had 'contradictory' options (e.g. "-af" and "-naf") removed.
	 * <STRONG>Note</STRONG>: The compiler
	 * options must be passed as an array of type CompilerOption. The method
	 * sorts the options according to weight. Options with a lower
	 * weight appear earlier in the ordered array.
	 * @param compilerOption - array of CompilerOption's to reorder.
	 */
	public static
	void orderCompilerOptions(CompilerOption[] compilerOption)
	{
		// Arrays.sort on objects is stable, so options of equal weight keep their incoming order.
		// Only weighted options move ahead of the rest.
		if(compilerOption != null)
		{
			// Use the inline class that represents our comparision method to 
			// sort the array.
			Arrays.sort(compilerOption, 0, compilerOption.length, new Comparator() {

				/**
				 * Returns the weight of an option, or the default weight 
				 * if the option has no weight of its own.
				 * @param optionName Lower case option name without any "no" prefix.
				 */
		    	private  
		    	int getWeight(String optionName)
		    	{
		    		int optionWeight;
					CompilerOptionWeight userWeight = 
						(CompilerOptionWeight)g_OptionWeights.get(optionName);
					if(userWeight != null)
						optionWeight = userWeight.getWeight();
					else
						optionWeight = COBOL_OPTION_WEIGHT_DEFAULT;
		    		return(optionWeight);	
		    	}

		    	public  
		    	int compare(Object option1, Object option2) 
				{
		    		String opName1, opName2;
					opName1 = ((CompilerOption)option1).getOptionName().toLowerCase();
					opName2 = ((CompilerOption)option2).getOptionName().toLowerCase();					
					// Identical names are equal regardless of weight.
					if(opName1.compareTo(opName2) == 0)
						return(0); // If we're looking at the same option 
								   // we must reutrn equality as this
								   // ensures that we get consistent 
								   // results for some of the 'cleverer'
								   // sorting algorithms.
		    		StringBuffer sb1 = new StringBuffer();
		    		StringBuffer sb2 = new StringBuffer(); 
					sb1.append(opName1);
					sb2.append(opName2);
					// The "no" prefix is removed before the weight lookup, so "nodialect" gets the
					// same weight of 50 as "dialect".
					if(sb1.indexOf(COBOL_OPTION_PREFIX_NO) == 0)
					{
						opName1 = sb1.substring(COBOL_OPTION_PREFIX_NO.length());
					}
					if(sb2.indexOf(COBOL_OPTION_PREFIX_NO) == 0)
					{
						opName2 = sb2.substring(COBOL_OPTION_PREFIX_NO.length());
					}	 	

					int weight1, weight2;
		    		weight1 = getWeight(opName1);		    		
		    		weight2 = getWeight(opName2);
					// Only the weight decides the result and names are never compared
					// alphabetically, so ties rely on the sort being stable.
					return(weight1 == weight2 ? 0 : (weight1 < weight2 ? -1 : 1));					
				}
			});
		}
	}
}
