package com.norberen.eclipse.project.dependencies;

/**
 * Contains the tokens info.
 */
public class TokenInfo
{
	/**
	 * This is the text color to use to render a token.
	 */
	// **************************
	// identifiers
	public static final int TOKEN_COLOUR_TEXT = 0;

	public static final int TOKEN_COLOUR_KEYWORD = 1;

	public static final int TOKEN_COLOUR_COMMENT = 2;

	public static final int TOKEN_COLOUR_IDENTIFIER = 3;

	public static final int TOKEN_COLOUR_STRING = 4;

	public static final int TOKEN_COLOUR_NUMBER = 5;
	
	public static final int TOKEN_COLOUR_PERIOD = 6;

	public static final int TOKEN_COLOUR_LEVEL78 = 7;

	public static final int TOKEN_COLOUR_DATAITEM = 8;

	public static final int TOKEN_COLOUR_CLASS = 9;

	public static final int TOKEN_COLOUR_UNUSED = 10;

	// **************************
	// non-tokens
	public static final int TOKEN_COLOUR_DIRECTIVE = 11;

	public static final int TOKEN_COLOUR_LEFT_MARGIN = 12;

	public static final int TOKEN_COLOUR_RIGHT_MARGIN = 13;

	public static final int TOKEN_COLOUR_ILLEGAL_CHAR = 14;

	public static final int TOKEN_COLOUR_DOC_COMMENT = 15;
	
	
	/**
	 * TokenUtil.getNextCopyBookName compares getToken() against COBOL_TOKEN_TK__COPY to find a
	 * copy statement.
	 */
	public static final int COBOL_TOKEN_TK__COPY               =        0x101;	/* Kein Token, wird vom Scanner nicht zurückgeliefert */
	public static final int COBOL_TOKEN_TK__CLASS              =        0x0b08;	/* Kein Token, wird vom Scanner nicht zurückgeliefert */
	public static final int COBOL_TOKEN_TK__PIC                =        0x4c00;	/* Kein Token, wird vom Scanner nicht zurückgeliefert */

	/* eine Besonderheit des Scanners sind spezielle Tokens speziell für den IDE-Parser und andere Analysen,
	   bei denen der Scanner Klassen von Namen klassifiziert, diese Analysen berechnen sich selbst aus dem
	   Namen und dem Ergebnis der Symbolsuche und werden deshalb vom Scanner nicht zurückgegeben.
	   Dagegen ist die Kommunikation zwischen Scanner und IDE-Parser wesentlich schneller, wenn diese
	   Namensklassen separat zur Verfügung stehen, dies ist besonders beim Ergänzungsdialog wichtig.
	   Dadurch kann sich der IDE-Parser die Suche invalider Namen ähnlich wie die Suche nach Literalen
	   sparen, weil für einen undeklarierten Namen nur der Schreibfehler-Test nach Namen TK__NAME
	   erfolgen sollte, eine Symbolsuche ist sinnlos und aufwendig.
	*/
	public static final int COBOL_TOKEN_TK__NEED_LIT           =  0xf800;	/* Kein Token, Platzhalter für LITERAL */
	/**
	 * This has the same value as COBOL_TOKEN_TK__NEED_LIT (0xf800), so the two cannot be told
	 * apart by token id.
	 */
	public static final int COBOL_TOKEN_TK__DATA_NAME          =  COBOL_TOKEN_TK__NEED_LIT;	/* Kein Token, Platzhalter für NAME, welcher in TABLES eine benutzte Datenstruktur enthält */
	/**
	 * The placeholders step by 0x0100 from 0xf800: ambiguous is 0xf900, numeric 0xfa00, string
	 * 0xfb00, figurative 0xfc00 and undeclared 0xff00.
	 */
	public static final int COBOL_TOKEN_TK__AMBIGUOUS_NAME     =  COBOL_TOKEN_TK__NEED_LIT+0x0100;	/* Kein Token, Platzhalter für NAME, welcher im Symboltable für mindestens zwei Kategorien bekannt ist */
	public static final int COBOL_TOKEN_TK__NUMERIC_LITERAL    =  COBOL_TOKEN_TK__NEED_LIT+0x0200;	/* Kein Token, Platzhalter für numerische LITERAL */
	public static final int COBOL_TOKEN_TK__LITERAL_STRING     =  COBOL_TOKEN_TK__NEED_LIT+0x0300;	/* Kein Token, Platzhalter für nicht numerische LITERAL in Hochkommas */
	public static final int COBOL_TOKEN_TK__FIG_CONSTANT        =  COBOL_TOKEN_TK__NEED_LIT+0x0400;	/* Kein Token, Platzhalter für CONSTANT-LITERAL (ZEROS etc.) wird vom Scanner nicht zurückgegeben */
	public static final int COBOL_TOKEN_TK__UNDECLARED_NAME    =  COBOL_TOKEN_TK__NEED_LIT+0x0700;	/* Kein Token, Platzhalter für NAME, welcher im Symboltable nicht bekannt ist */

	// *********************************************************************************************************************
	public static final int COBOL_TOKEN_TK__CH_FIRST_CHARACTER_TOKEN       =  61441 ;
	/**
	 * This group starts at 0xF000, so the left bracket is 0xF000 + 1 = 61441.
	 */
	public static final int COBOL_TOKEN_TK__CH_LEFT_BRACKET                =  61441 ;	/* Nummer 1 */
	public static final int COBOL_TOKEN_TK__CH_RIGHT_BRACKET               =  61442 ;	/* Nummer 2 */
	public static final int COBOL_TOKEN_TK__CH_AMPERSAND                   =  61448 ;	/* & Nummer 8 */
	public static final int COBOL_TOKEN_TK__CH_COMMA                       =  61449 ;	/* , Nummer 9 */
	public static final int COBOL_TOKEN_TK__CH_FULL_STOP                   =  61450 ;	/* . Nummer 10 */
	public static final int COBOL_TOKEN_TK__CH_COLON                       =  61454 ;	/* 14 */
	public static final int COBOL_TOKEN_TK__CH_SEMICOLON                   =  61455 ;	/* 15 */
	public static final int COBOL_TOKEN_TK__CH_EQUAL_EQUAL                 =  61456 ;	/* == 16 */
	public static final int COBOL_TOKEN_TK__CH_PLUS_PLUS_INCLUDE           =  61457 ;	/* ++ 17 */
	public static final int COBOL_TOKEN_TK__CH_MINUS_INC                   =  61458 ;	/* -INC 18 */
	public static final int COBOL_TOKEN_TK__CH_LEFT_SQBRACKET              =  61459 ;	/* [ 19 */
	public static final int COBOL_TOKEN_TK__CH_RIGHT_SQBRACKET             =  61460 ;	/* ] 20 */
	public static final int COBOL_TOKEN_TK__CH_COLON_COLON                 =  61461 ;	/* :: 21 */
	/**
	 * Relation operators form group 241 (0xF1). Since 241 * 256 = 61696, < is 61697 and <> is
	 * 61702.
	 */
	public static final int COBOL_TOKEN_TK_CH_RELATION_OP                  =  241 ;
	public static final int COBOL_TOKEN_TK__CH_LESS                        =  61697 ;	/* < 65 */
	public static final int COBOL_TOKEN_TK__CH_EQUAL                       =  61698 ;	/* = 66 */
	public static final int COBOL_TOKEN_TK__CH_GREATER                     =  61699 ;	/* > 67 */
	public static final int COBOL_TOKEN_TK__CH_LESS_EQUAL                  =  61700 ;	/* <= 68 */
	public static final int COBOL_TOKEN_TK__CH_GREATER_EQUAL               =  61701 ;	/* >= 69 */
	public static final int COBOL_TOKEN_TK__CH_UNEQUAL                     =  61702 ;	/* <> 70 */
	/**
	 * Arithmetic operators form group 242 (0xF2). Since 242 * 256 = 61952, + is 61953 and / is
	 * 61957.
	 */
	public static final int COBOL_TOKEN_TK_CH_ARITHMETIC_OP                =  242 ;
	public static final int COBOL_TOKEN_TK__CH_PLUS                        =  61953 ;	/* 01 */
	public static final int COBOL_TOKEN_TK__CH_MINUS                       =  61954 ;	/* 02 */
	public static final int COBOL_TOKEN_TK__CH_STAR                        =  61955 ;	/* 03 */
	public static final int COBOL_TOKEN_TK__CH_STAR_STAR                   =  61956 ;	/* Nummer 4 */
	public static final int COBOL_TOKEN_TK__CH_SLASH                       =  61957 ;	/* Nummer 5 */
	public static final int COBOL_TOKEN_TK__CH_LAST_ARITHMETIC_OP          =  61957 ;	/* Nummer 5 */
	/**
	 * This equals the slash id, so a FIRST..LAST range check spans 61441 to 61957 and also covers
	 * the unused ids between the groups.
	 */
	public static final int COBOL_TOKEN_TK__CH_LAST_CHARACTER_TOKEN        =  61957 ;


	/**
	 * This is the "type" that a token is, e.g. keyword, identifier, string,
	 * comment, etc.
	 */
	public static final int TOKEN_TYPE_UNKNOWN = 0;

	public static final int TOKEN_TYPE_TEXT = 1;

	public static final int TOKEN_TYPE_KEYWORD = 2;

	public static final int TOKEN_TYPE_IDENTIFIER = 3;

	public static final int TOKEN_TYPE_STRING = 4;

	public static final int TOKEN_TYPE_LITERAL = 5;

	public static final int TOKEN_TYPE_OPERATOR = 6;

	public static final int TOKEN_TYPE_DELIMITER = 7;

	public static final int TOKEN_TYPE_WHITESPACE = 8;

	public static final int TOKEN_TYPE_LINE_COMMENT = 9;

	/**
	 * TokenUtil.isValidToken filters only on TOKEN_TYPE_WHITESPACE and TOKEN_TYPE_COMMENT, so no
	 * behavior there skips TOKEN_TYPE_LINE_COMMENT.
	 */
	public static final int TOKEN_TYPE_COMMENT = 10;

	
	/**
	 * Values 1 and 2 use the low bits while the parameter flags use bits 4 to 7, so both kinds can
	 * be combined in one trigger value.
	 */
	public static final int TOKEN_TRIGGER_NONE = 0;

	public static final int TOKEN_TRIGGER_MEMBER_SELECT = 1;

	public static final int TOKEN_TRIGGER_MATCH_BRACES = 2;

	public static final int TOKEN_TRIGGER_PARAMETER_START = 1 << 4 ;

	public static final int TOKEN_TRIGGER_PARAMETER_NEXT = 1 << 5 ;

	public static final int TOKEN_TRIGGER_PARAMETER_END = 1 << 6 ;

	public static final int TOKEN_TRIGGER_PARAMETER = 1 << 7 ;

	/**
	 * 16 | 32 | 64 | 128 = 240 (0xF0), so any parameter flag gives a nonzero result when ANDed
	 * with this mask.
	 */
	public static final int TOKEN_TRIGGER_METHOD_TIP = TOKEN_TRIGGER_PARAMETER_START
			| TOKEN_TRIGGER_PARAMETER_NEXT | TOKEN_TRIGGER_PARAMETER_END
			| TOKEN_TRIGGER_PARAMETER;

	/**
	 * The color to use to colorize this token.
	 */
	private int _color;

	/**
	 * The index in the line where this token ends.
	 */
	private int _endIndex;

	/**
	 * The scanner state for this token.
	 */
	private int _state;

	/**
	 * The index in the line where this token starts.
	 */
	private int _startIndex;

	/**
	 * The value of the token.
	 */
	private int _token;

	/**
	 * The type of trigger when this token is encountered.
	 */
	private int _trigger;

	/**
	 * The type of this token (keyword, string, etc.)
	 */
	private int _type;

	/**
	 * Initializes a new instance of TokenInfo.
	 */
	public TokenInfo()
	{
	}

	/**
	 * Initializes a new instance of TokenInfo.
	 */
	public TokenInfo(int startIndex, int endIndex, int type)
	{
		// Color, token, state and trigger are left at 0.
		_startIndex = startIndex;
		_endIndex = endIndex;
		_type = type;
	}

	/**
	 * Every field is set to 0, the same state the no-argument constructor gives. This way a pooled
	 * instance carries nothing over from an earlier line.
	 */
	public void reset()
	{
		_color = 0;
		_endIndex = 0;
		_state = 0;
		_startIndex = 0;
		_token = 0;
		_trigger = 0;
		_type = 0;
	}

	/**
	 * Gets the integer value which codifies the color of this token.
	 */
	public int getColor()
	{
		return _color;
	}

	/**
	 * Sets the integer value which codifies the color of this token.
	 */
	public void setColor(int value)
	{
		_color = value;
	}

	/**
	 * Gets the index in the line where this token ends.
	 */
	public int getEndIndex()
	{
		// The end index is inclusive, and TokenStream reads the text as substring(start, end + 1).
		// A token at columns 7 to 10 has end index 10 and is 4 characters long.
		return _endIndex;
	}

	/**
	 * Sets the index in the line where this token ends.
	 */
	public void setEndIndex(int value)
	{
		_endIndex = value;
	}

	/**
	 * Gets the index in the line where this token starts.
	 */
	public int getStartIndex()
	{
		return _startIndex;
	}

	/**
	 * Sets the index in the line where this token starts.
	 */
	public void setStartIndex(int value)
	{
		_startIndex = value;
	}

	/**
	 * Gets the codified state produced by the scanner.
	 */
	public int getState()
	{
		// _state is written only by reset(), so this always returns 0.
		return _state;
	}

	/**
	 * Gets the integer value which codifies the type of token.
	 */
	public int getToken()
	{
		return _token;
	}

	/**
	 * Sets the integer value which codifies the type of token.
	 */
	public void setToken(int value)
	{
		_token = value;
	}

	/**
	 * Gets the trigger type associated with this token (it might be
	 * different for the same token type.)
	 */
	public int getTrigger()
	{
		return _trigger;
	}

	/**
	 * Sets the trigger type associated with this token (it might be
	 * different for the same token type.)
	 */
	public void setTrigger(int value)
	{
		_trigger = value;
	}

	/**
	 * Gets the token type.
	 */
	public int getType()
	{
		return _type;
	}

	/**
	 * Sets the token type.
	 */
	public void setType(int value)
	{
		_type = value;
	}
}
