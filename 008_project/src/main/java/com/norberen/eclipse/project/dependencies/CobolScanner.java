package com.norberen.eclipse.project.dependencies;

import com.norberen.eclipse.parser.util.KeyWordProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class does the low level scanning of the file contents and supplies
 * the tokens to the parser
 *
 */
public class CobolScanner {

    // step through the list of reserved words and put them into a map
    // so that they can be found easily
    private static final HashMap reservedWords = new HashMap();
    static {

        // Every keyword maps to itself because only presence is tested later. That lookup uses
        // upper-cased text, so a keyword supplied in lower or mixed case never matches. Duplicate
        // keywords collapse into one entry.
        KeyWordProvider keywordProvider = new KeyWordProvider();

        List keywordList = keywordProvider.getKeyWords();
        Iterator keywords = keywordList.iterator();
        while (keywords.hasNext()) {
            String keyword = (String) keywords.next();
            // put it - this key maps into itself
            reservedWords.put(keyword, keyword);
        }
    }

    // the contents of the file we want to parse
    private String _source;

    // the offset into the source where the next token will be found
    private int _offset;

    // the offset into the line (or equivalently the column number) where
    // the next token will be found
    private int _col;

    // the length of the source
    private int _maxpos;

    // the next character to be read, this is set 0x0 at the end of the file
    // or at the right margin
    private char _char;

    // the next raw character to be read, this is set 0x0 at the end of the file,
    // but not at the right margin
    private char _charRaw;

    // for debug purposes, the original sequence number
    private int _seqno;

    // the path to the file we are parsing
    private String _path;

    // the context that this scanner is used
    private CompileUnit _context;

    // set to True when we are in a state where we are reading the string
    // following +include or -inc
    private boolean _bLiteralMode;

    // whether or not we are processing a '-inc' line
    private boolean _bProcessingMinusIncLine;

    /**
     * The empty source leaves the raw character at 0x0, so scanning returns false until setSource
     * is given real text. Passing no line number also skips the sequence-number mapping.
     */
    public CobolScanner(String path, CompileUnit context) {
        _context = context;
        _path = path;

        // initialise the scanner prior to the parse
        setSource("", 0);
    }

    /**
     * Scans the next token and provide information about it
     * <p>
     * This is the main scanner routine
     */
    public boolean scanTokenAndProvideInfoAboutIt(TokenInfo tokenInfo, CobolScannerState state) {

        // Token 0 stays for anything not given a specific token below, including every reserved
        // word except COPY.
        tokenInfo.setToken(0);
        // newState is handed to readIdentifierOrNumber and merged into the caller's state at the
        // end. Nothing here sets bits in it, so it contributes 0.
        CobolScannerState newState = new CobolScannerState(0);

        // note where we are
        int startoffset = _offset;

        // if we are at the end of the file then say so
        if (_charRaw == 0x0) {
            // End of file is judged on the raw character, because _char is also 0x0 beyond the
            // right margin and that text still has to come back as a right-margin token.
            return false;
        }

        // These checks only run at the very start of a line, before any sequence area has been
        // consumed.
        if (_col == 1) {

            // if this is an MF-style comment
            if (_context.IsMfCommentEnabled()) {

                // '*' or a character above 0x7f in column 1
                if ((_char == '*') || (_char > (char) 0x7f)) {

                    // MF comments are always enabled by CompileUnit. The line up to the right
                    // margin becomes one comment token, and the text past the margin comes back on
                    // the next call.
                    TokenInfo tokenInfoTmp = new TokenInfo();

                    tokenInfoTmp.setColor(TokenInfo.TOKEN_COLOUR_COMMENT);
                    tokenInfoTmp.setType(TokenInfo.TOKEN_TYPE_COMMENT);

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    return true;
                }
            }

            // this is a check for '-INC ' with the '-' in column 1
            if (_char == '-') {

                nextChar();

                // A space is required after INC, so "-INCLUDE" or "-INCX" is not taken as this
                // keyword.
                if (_source.substring(_offset).toUpperCase().startsWith("INC ")) {

                    while (!Character.isWhitespace(_char)) {
                        nextChar();
                    }

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_KEYWORD);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_KEYWORD);
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_MINUS_INC);
                    tokenInfo.setStartIndex(0);
                    // The token ends at the 'C' of INC, and the space after it is left for the
                    // whitespace token.
                    tokenInfo.setEndIndex(_offset - 1);

                    // Both flags stay set until the next setSource. The first keeps the name that
                    // follows, which lies before the left margin, from being taken as sequence
                    // area. The second makes that name an unquoted literal.
                    _bProcessingMinusIncLine = true;
                    _bLiteralMode = true;

                    return true;
                }
            }
        }

        // is this column anything other than the code column
        // could be in the sequence number
        if (_col < _context.getLeftMargin() && !_bProcessingMinusIncLine) {

            // Everything left of the left margin is sequence area or indicator. It comes back as
            // comment-like tokens and is never tokenised as code.
            TokenInfo tokenInfoTmp = new TokenInfo();

            // Arriving exactly on the indicator column means an earlier call has already returned
            // the sequence area.
            if (_col == _context.getIndicatorCol()) {

                if (isIndicatorCharacter(tokenInfoTmp)) {

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    // done
                    return true;
                }

            }
            else {

                // Walk across the sequence area; 0x0 stops the walk on a short line.
                while ((_char != (char) 0x0) && (_col < _context.getIndicatorCol())) {
                    nextChar();
                }

                if (_col == _context.getIndicatorCol()) {

                    // When the indicator column holds an indicator, the token stops just before
                    // it, so the next call handles it through the branch above.
                    if (isIndicatorCharacter(tokenInfoTmp)) {

                        // set the ending state
                        tokenInfo.setStartIndex(startoffset);
                        tokenInfo.setEndIndex(_offset - 1);

                        // set the token sequence number as unknown
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_COMMENT);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_LEFT_MARGIN);

                        return true;
                    }

                    // move past the indicator character
                    nextChar();
                }

                // set the ending state
                tokenInfo.setStartIndex(startoffset);
                // Here the token spans the sequence area plus the blank or other non-indicator
                // character in the indicator column.
                tokenInfo.setEndIndex(_offset - 1);

                // set the token match to unknown for sequence number, etc
                tokenInfo.setType(TokenInfo.TOKEN_TYPE_COMMENT);
                tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_LEFT_MARGIN);
            }

            // done
            return true;
        }

        // if we are in free format then this might be a comment
        if (_context.getSourceFormat() == 2) {

            // Format 2 is treated as free format. An indicator character counts only at the
            // indicator column, and '$' anywhere else starts a directive running to the right
            // margin.
            TokenInfo tokenInfoTmp = new TokenInfo();

            // '$ ' ?
            if (_col == _context.getIndicatorCol()) {

                if (isIndicatorCharacter(tokenInfoTmp)) {

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    // done
                    return true;
                }

            }
            else {

                if (isDollarCharacter(tokenInfoTmp)) {

                    remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                    // done
                    return true;
                }
            }
        }

        // if this is the right margin then there is no point in tokenising
        // anything here
        if (_col > _context.getRightMargin()) {

            // remainderAsRightMargin takes everything to the end of the source, not just to a
            // newline, so this assumes the source holds a single line.
            remainderAsRightMargin(tokenInfo, startoffset);

            return true;
        }

        // whitespace
        if (Character.isWhitespace(_char)) {

            // skip over whitespace to end of line, tab, etc.
            // The last character read is the first non-whitespace
            while (Character.isWhitespace(_char)) {
                // _char is 0x0 past the right margin and at the end, and 0x0 is not whitespace, so
                // the loop stops there.
                nextChar();
            }

            // this is the whitespace token
            tokenInfo.setStartIndex(startoffset);
            tokenInfo.setEndIndex(_offset - 1);
            tokenInfo.setType(TokenInfo.TOKEN_TYPE_WHITESPACE);
            tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);

            // token consumed
            return true;
        }

        // if we are in literal mode AND we have not found one of the
        // specials terminating characters then simply read an unquoted literal
        if (_bLiteralMode && (_char != '"') && (_char != '\'')) {

            // After COPY, PIC, ++INCLUDE or -INC, the next word is read up to whitespace as an
            // unquoted literal. A quote instead goes to readQuotedString, which ends literal mode
            // too.
            readUnQuotedLiteral(tokenInfo);
        }

        // context dependent checks
        else if (Character.isLetter(_char) || Character.isDigit(_char) || (_char == '_')) {

            // A leading digit can still end as an identifier, e.g. "01A" or "10-X", because the
            // decision waits until the whole word is read.
            readIdentifierOrNumber(tokenInfo, startoffset, newState);
        }

        // otherwise it must be a character literal or delimiter
        else {

            // initialise
            tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_NONE);
            tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);

            switch (_char) {

                case '+' :
                    nextChar();

                    // Only the first '+' has been consumed, so "++INCLUDE " matches here with
                    // _offset on the second '+'. The token ends before the space the check
                    // requires.
                    if ((_char == '+') && (_source.substring(_offset).toUpperCase().startsWith("+INCLUDE "))) {

                        while (_char != ' ') {
                            nextChar();
                        }

                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_KEYWORD);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_KEYWORD);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_PLUS_PLUS_INCLUDE);
                    }
                    else {

                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_PLUS);
                    }
                    break;

                case '-' :

                    nextChar();

                    // Unlike the column 1 case, this does not set _bProcessingMinusIncLine.
                    // Literal mode comes from the last-minute check below.
                    if (_source.substring(_offset).toUpperCase().startsWith("INC ")) {

                        while (!Character.isWhitespace(_char)) {
                            nextChar();
                        }

                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_KEYWORD);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_KEYWORD);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_MINUS_INC);

                    }
                    else {

                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_MINUS);
                    }
                    break;

                case '*' :

                    nextChar();

                    // "*>" starts an inline comment running to the right margin; a further '>'
                    // only changes its colour.
                    if (_char == '>') {

                        nextChar();

                        TokenInfo tokenInfoTmp = new TokenInfo();

                        // MF style comment
                        tokenInfoTmp.setType(TokenInfo.TOKEN_TYPE_COMMENT);

                        // double-greater signifies a requirements comment
                        if (_char == '>') {
                            tokenInfoTmp.setColor(TokenInfo.TOKEN_COLOUR_DOC_COMMENT);
                        }
                        else {
                            tokenInfoTmp.setColor(TokenInfo.TOKEN_COLOUR_COMMENT);
                        }

                        remainderAsColorType(tokenInfo, startoffset, tokenInfoTmp);

                        // we are finished
                        return true;
                    }
                    else if (_char == '*') {
                        nextChar();
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_STAR_STAR);
                    }
                    else {
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_STAR);
                    }
                    break;

                case '/' :

                    nextChar();

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_SLASH);
                    break;

                case ':' :
                    nextChar();

                    if (_char == ':') {
                        nextChar();
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_COLON_COLON);
                        tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_MEMBER_SELECT);
                    }
                    else {
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_COLON);
                    }
                    break;

                case ',' :

                    nextChar();

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_DELIMITER);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_COMMA);
                    tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_PARAMETER_NEXT);
                    break;

                case '&' :

                    nextChar();
                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_AMPERSAND);
                    break;

                case '(' :

                    nextChar();
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_LEFT_BRACKET);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);

                    tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_METHOD_TIP);
                    break;

                case ')' :

                    nextChar();
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_RIGHT_BRACKET);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);

                    tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_PARAMETER_END);
                    break;

                case '[' :

                    nextChar();

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_DELIMITER);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_LEFT_SQBRACKET);
                    tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_NONE);
                    break;

                case ']' :

                    nextChar();

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_DELIMITER);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_RIGHT_SQBRACKET);
                    tokenInfo.setTrigger(TokenInfo.TOKEN_TRIGGER_NONE);
                    break;

                case '.' :
                    nextChar();

                    // A period directly followed by a digit starts a number such as ".25".
                    // Otherwise it is the full stop.
                    if (Character.isDigit(_char)) {

                        // this could be a number in the format .1234
                        readNumber(tokenInfo);

                    }
                    else {

                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_PERIOD);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_FULL_STOP);
                    }
                    break;

                case '=' :
                    nextChar();

                    if (_char == '=') {
                        nextChar();
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_EQUAL_EQUAL);
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_DELIMITER);
                    }
                    else {
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_EQUAL);
                    }

                    break;

                case '<' :
                    nextChar();

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);

                    // Two-character forms are tried first, so "<>" and "<=" are single tokens. A
                    // plain '<' leaves the next character unread.
                    switch (_char) {

                        case '>' :
                            tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_UNEQUAL);
                            nextChar();
                            break;

                        case '=' :
                            tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_LESS_EQUAL);
                            nextChar();
                            break;

                        default :
                            tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_LESS);
                    }
                    break;

                case '>' :
                    nextChar();

                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_OPERATOR);

                    if (_char == '=') {

                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_GREATER_EQUAL);
                        nextChar();
                    }
                    else {
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__CH_GREATER);
                    }
                    break;

                case '\'' :
                case '"' :

                    // A quoted string ends literal mode even when it is not the literal that was
                    // awaited.
                    readQuotedString(tokenInfo);

                    // a quoted string completes any pending literal
                    _bLiteralMode = false;

                    // if we came from COPY
                    if ((state.getState() & 0x1) != 0) {

                        // adjust our token to make in an LRM object
                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__LITERAL_STRING);
                        // Bit 0x1 of the caller's state lasts one token only, because it is
                        // cleared at the end of every call that gets that far. So only a string in
                        // the very next token is retyped.
                        tokenInfo.setColor(9);
                        tokenInfo.setType(TokenInfo.TOKEN_TYPE_IDENTIFIER);
                    }

                    // signify if necessary that we want language
                    // specific processing - perhaps stemming from COPY
                    // deferring, etc.
                    tokenInfo.setTrigger(1);

                    break;

                case '#' :

                    // '#' is not a digit, so this never yields a number, and the reserved-word
                    // lookup includes the '#'.
                    readIdentifierOrNumber(tokenInfo, startoffset, newState);
                    break;

                default :

                    // consume the character and set an 'unknown' token
                    nextChar();

                    // An unknown character is still consumed, so the scan moves forward.
                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_UNKNOWN);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_ILLEGAL_CHAR);
                    break;
            }
        }

        // last minute checking
        if ((tokenInfo.getToken() == TokenInfo.COBOL_TOKEN_TK__PIC) || (tokenInfo.getToken() == TokenInfo.COBOL_TOKEN_TK__COPY) || (tokenInfo.getToken() == TokenInfo.COBOL_TOKEN_TK__CH_PLUS_PLUS_INCLUDE) || (tokenInfo.getToken() == TokenInfo.COBOL_TOKEN_TK__CH_MINUS_INC)) {

            // Literal mode makes the next non-blank word an unquoted literal, such as the copybook
            // name after COPY. It is cleared by readUnQuotedLiteral, a quoted string or setSource.
            _bLiteralMode = true;
        }

        // check to see if we have scanned anything
        if (startoffset == _offset) {

            // acknowledge the implied invalid token
            nextChar();

            // unknown
            tokenInfo.setType(TokenInfo.TOKEN_TYPE_UNKNOWN);
            // This branch is reached when nothing was consumed, e.g. a lone '.' in literal mode
            // that readUnQuotedLiteral stepped back over. Forcing one character keeps the caller
            // from looping on the same offset.
            tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
        }

        // clear the COPY flag, leaving the other state bits as they were on input
        int tmpState = state.getState();
        tmpState &= ~0x1;

        // put on our newly calculated state
        tmpState |= newState.getState();
        state.setState(tmpState);

        // set the ending position
        tokenInfo.setStartIndex(startoffset);
        // The end index is inclusive: a token "AB" at offsets 10 and 11 leaves _offset at 12 and
        // ends at 11.
        tokenInfo.setEndIndex(_offset - 1);

        return true;

    }

    // set the source to scan
    public void setSource(String source, int offset) {
        // A line of -1 skips the sequence-number mapping.
        setSource(source, offset, -1);
    }

    // set the source to scan
    public void setSource(String source, int offset, int line) {

        // not reading a literal following +include or -inc
        _bLiteralMode = false;

        // we're not in minus included mode at first
        _bProcessingMinusIncLine = false;

        // set up the source
        _source = source;

        // we start at the offset
        _offset = offset;
        // Column counting restarts at 1 from the given offset, so margins only line up when offset
        // is the start of a line.
        _maxpos = source.length();

        // ensure we start at the beginning
        _col = 1;

        // this is the first char we see in the language specific
        // scanning part
        if (_offset < _maxpos) {
            _charRaw = source.charAt(_offset);
        }
        else {
            _charRaw = (char) 0x0;
        }

        _char = _charRaw;

        // for debugging purposes
        if ((line >= 0) && (_context != null)) {

            // reset the sequence number and map the path and line to it
            _seqno = 1;
            // The sequence number is reset to 1 here and advanced nowhere in this class. getSeqNo
            // gives 1 after a setSource with a line, and 0 before one.
            _context.MapPathLineToHandleSeqNo(_path, line, null, _seqno);
        }
    }

    // note the current character we are looking at, advance the offset and
    // return the new character
    private char nextChar() {

        // At the end nothing moves and 0x0 is returned again, so loops waiting for 0x0 stop there.
        if (_offset < _maxpos) {

            // need to satisfy cobol requirements for tabs
            if (_charRaw == '\t') {
                // A tab adds the whole tab size rather than moving to the next tab stop. With size
                // 8, a tab in column 3 puts the next character in column 11.
                _col += _context.getTabSize();
            }

            // otherwise just one character
            else {
                _col++;
            }

            _offset++;

            // end of the buffer
            if (_offset < _maxpos) {

                _charRaw = _source.charAt(_offset);
                // Past the right margin _char reads 0x0 while _charRaw keeps the real character.
                // Tokens therefore stop at the margin without end of file being reported.
                _char = (_col <= _context.getRightMargin()) ? _charRaw : (char) 0x0;

            }
            else {
                _charRaw = (char) 0x0;
                _char = (char) 0x0;
            }
        }

        // return the new character
        return _char;
    }

    // move the offset and character backward to the previous character and
    // return the new character
    private char previousChar() {

        // Only used to un-read a '.' in readUnQuotedLiteral. A tab is never stepped back over
        // there, so the plain decrement keeps the column right.
        if (_offset > 0) {

            // steps back a single column, tabs are not taken into account
            _col--;
            _offset--;

            if (_offset < _maxpos) {
                _charRaw = _source.charAt(_offset);
                _char = (_col <= _context.getRightMargin()) ? _charRaw : (char) 0x0;
            }
            else {
                _charRaw = (char) 0x0;
                _char = (char) 0x0;
            }
        }

        return _char;
    }

    private void readUnQuotedLiteral(TokenInfo tokenInfo) {

        // Remembers the last character read so a final period can be handed back.
        char previousChar = (char) 0x0;

        while (!Character.isWhitespace(_char) && _char != (char) 0x0) {
            previousChar = _char;
            nextChar();
        }

        // a trailing '.' is not part of the literal
        if (previousChar == '.') {
            // "COPY ABC." gives the literal "ABC" and leaves the '.' for the full-stop token.
            previousChar();
        }

        // consumed
        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__LITERAL_STRING);
        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
        tokenInfo.setType(TokenInfo.TOKEN_TYPE_TEXT);

        // Literal mode covers one word only.
        _bLiteralMode = false;
    }

    // look at the next character
    private char peepChar() {

        int offset = _offset + 1;
        // Gives 0x0 when the current column is already at the right margin, since the next
        // character would be past it. With a margin of 72, a peep from column 72 gives 0x0.
        return (offset < _maxpos && _col < _context.getRightMargin()) ? _source.charAt(offset) : (char) 0x0;
    }

    /**
     * Work out whether we have a valid Cobol identifier character
     *
     * @param ch the character to check
     * @return True if it is otherwise False
     */
    public static boolean isValidCobolIdentifier(char ch) {

        // Hyphens belong to identifiers, so "A-B" is one name and subtraction needs spaces around
        // the '-'.
        if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') {
            return false;
        }
        // default
        return true;
    }

    private static boolean isLiteralStartChar(char ch) {

        // Only a single such letter directly before a quote starts a prefixed literal.
        switch (ch) {
            case 'H' :
            case 'X' :
            case 'Z' :
            case 'h' :
            case 'x' :
            case 'z' :
                return true;

            default :
                return false;
        }
    }

    // extract an identifier or a number
    private void readIdentifierOrNumber(TokenInfo tokenInfo, int startoffset, CobolScannerState state) {

        // we have something that looks like an identifier or a number so
        // read the next character before identifying this token
        char ch = _char;
        // allDigits starts from the first character and is cleared by any later non-digit,
        // including '-'.
        boolean allDigits = Character.isDigit(ch);

        // absorb this character
        nextChar();

        // if we have a special identifier to start a literal
        if (((_char == '"') || (_char == '\'')) && isLiteralStartChar(ch)) {

            // An unterminated literal stops at 0x0, meaning the right margin or the end of the
            // source.
            char chMatch = _char;

            nextChar();

            // continue reading until we find the matching quote
            while ((_char != (char) 0x0) && (_char != chMatch)) {
                nextChar();
            }

            // absorb the matching character
            nextChar();

            // consumed
            tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__LITERAL_STRING);
            tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_STRING);
            tokenInfo.setType(TokenInfo.TOKEN_TYPE_STRING);

        }
        else {

            // The scan runs over letters, digits, '-' and '_' in any order and stops at the right
            // margin, where _char is 0x0.
            while (isValidCobolIdentifier(_char)) {

                // a non-digit means this is not a number
                if (!Character.isDigit(_char)) {
                    allDigits = false;
                }

                // next character
                nextChar();
            }

            // all digits means that this is a number
            if (allDigits) {

                // is there a fractional part?
                if (_char == '.' && Character.isDigit(peepChar())) {

                    // absorb the dot
                    nextChar();

                    // keep going with the digits
                    skipDigits();
                }

                // By here "12.5" has been read as one number. In "12." the period is left for the
                // full-stop token because no digit follows it.
                tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__NUMERIC_LITERAL);
                tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_NUMBER);
                tokenInfo.setType(TokenInfo.TOKEN_TYPE_TEXT);

            }
            else {

                // the character buffer we want
                String strToken = _source.substring(startoffset, _offset).toUpperCase();

                // ie a reserved word?
                if (reservedWords.get(strToken) != null) {

                    // Reserved words keep token 0 except COPY, which gets its own token so literal
                    // mode picks up the name after it.
                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_KEYWORD);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_KEYWORD);

                    // found 'COPY'
                    if ((strToken.compareTo("COPY")) == 0) {

                        tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__COPY);
                    }

                }
                else {
                    // Anything not reserved is a data name, including words starting with '#'.
                    tokenInfo.setToken(TokenInfo.COBOL_TOKEN_TK__DATA_NAME);
                    tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_IDENTIFIER);
                    tokenInfo.setType(TokenInfo.TOKEN_TYPE_IDENTIFIER);
                }
            }
        }
    }

    // a number needs to be fully consumed
    private void readNumber(TokenInfo tokInfo) {

        // Called with _char on the first digit after a leading '.', so ".25" reads as one numeric
        // literal.
        skipDigits();

        // is there a fractional part?
        if (_char == '.' && Character.isDigit(peepChar())) {

            // absorb the dot
            nextChar();

            // keep going with the digits
            skipDigits();
        }

        // confirm
        tokInfo.setToken(TokenInfo.COBOL_TOKEN_TK__NUMERIC_LITERAL);
        tokInfo.setColor(TokenInfo.TOKEN_COLOUR_NUMBER);
        tokInfo.setType(TokenInfo.TOKEN_TYPE_TEXT);
    }

    // a literal can look as follows
    // 'abc' "abc" 'abc''def' "abc""def"
    private void readQuotedString(TokenInfo tokInfo) {

        // Remember which quote opened the string; the other kind may appear inside it unescaped.
        char chMatch = _char;

        nextChar();

        // An unterminated string stops at 0x0, meaning the right margin or the end of the source.
        while (_char != 0x0) {

            if (_char == chMatch) {

                // A doubled quote is an escaped quote and the loop carries on, so 'it''s' is one
                // string. Any other character after the quote ends the string, with the closing
                // quote consumed.
                nextChar();
                if (_char != chMatch) {

                    break;
                }
            }

            nextChar();
        }

        // confirm
        tokInfo.setToken(TokenInfo.COBOL_TOKEN_TK__LITERAL_STRING);
        tokInfo.setColor(TokenInfo.TOKEN_COLOUR_STRING);
        tokInfo.setType(TokenInfo.TOKEN_TYPE_STRING);
    }

    // step over a string of digits
    private void skipDigits() {
        while (Character.isDigit(_char)) {
            nextChar();
        }
    }

    // identify an indicator character, return true if we find one
    private boolean isIndicatorCharacter(TokenInfo tokInfo) {

        // '/', '*', 'D' and 'd' make the rest of the line a comment; '$' makes it a directive.
        switch (_char) {

            case '/' :
            case '*' :
            case 'D' :
            case 'd' :
                tokInfo.setColor(TokenInfo.TOKEN_COLOUR_COMMENT);
                tokInfo.setType(TokenInfo.TOKEN_TYPE_COMMENT);
                return true;

            case '$' :
                tokInfo.setColor(TokenInfo.TOKEN_COLOUR_DIRECTIVE);
                tokInfo.setType(TokenInfo.TOKEN_TYPE_TEXT);
                return true;

            default :
                // tokInfo is filled in even on false, but callers only use it on true.
                tokInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                tokInfo.setType(TokenInfo.TOKEN_TYPE_UNKNOWN);
                return false;
        }
    }

    // identify a dollar character
    private boolean isDollarCharacter(TokenInfo tokInfo) {

        // Used away from the indicator column in free format, where only '$' counts.
        switch (_char) {

            case '$' :
                tokInfo.setColor(TokenInfo.TOKEN_COLOUR_DIRECTIVE);
                tokInfo.setType(TokenInfo.TOKEN_TYPE_TEXT);
                return true;

            default :
                tokInfo.setColor(TokenInfo.TOKEN_COLOUR_TEXT);
                tokInfo.setType(TokenInfo.TOKEN_TYPE_UNKNOWN);
                return false;
        }
    }

    // flush out the remainder as a right margin extra section which is a
    // comment by default
    private void remainderAsRightMargin(TokenInfo tokenInfo, int startoffset) {

        tokenInfo.setStartIndex(startoffset);

        // ensure we finish up in a sane way
        _offset = _maxpos;
        _char = (char) 0x0;
        _charRaw = (char) 0x0;
        // With _offset at _maxpos, the end index is the last character of the source, and the next
        // call reports end of file.
        tokenInfo.setEndIndex(_offset - 1);
        tokenInfo.setType(TokenInfo.TOKEN_TYPE_COMMENT);
        tokenInfo.setColor(TokenInfo.TOKEN_COLOUR_RIGHT_MARGIN);
    }

    // flush out the remainder in the column section as a specific given
    // colour/type
    private void remainderAsColorType(TokenInfo tokenInfo, int startoffset, TokenInfo fromInfo) {

        // flush out this column as a comment
        for (; nextChar() != (char) 0x0;) {
        }

        // The loop stops at the right margin as well as at the end, so text past the margin is
        // left for a right-margin token on the next call.
        tokenInfo.setStartIndex(startoffset);
        tokenInfo.setEndIndex(_offset - 1);
        tokenInfo.setType(fromInfo.getType());
        tokenInfo.setColor(fromInfo.getColor());
    }

    public int getSeqNo() {
        return _seqno;
    }
}
