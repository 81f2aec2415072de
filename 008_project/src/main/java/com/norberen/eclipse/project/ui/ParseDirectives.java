/*
 * Splits a whitespace-separated directive string into CobolDirective name/value pairs when
 * constructed, then returns them in order through the Iterator methods. A value starts at a double
 * quote or opening parenthesis, either joined to the name or as the next token. It keeps taking
 * tokens until one ends in a double quote or closing parenthesis. For example A B"x y" C gives A
 * with no value, B with value x y, and C with no value.
 */
package com.norberen.eclipse.project.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ParseDirectives implements Iterator
{
  private String _Dirs;
  private ArrayList _DirList;
  /**
   * Index of the directive next() returns next; it only grows, so an instance can be walked once.
   */
  private int pos;

  public ParseDirectives()
  {
    pos = 0;
    _DirList  = new ArrayList();
  }

  public ParseDirectives(String Dirs)
  {
    _Dirs = Dirs;
    pos = 0;
    _DirList  = new ArrayList();

    ParseDirs();
  }

  private void ParseDirs()
  {
    StringTokenizer tokenizer = new StringTokenizer(_Dirs);

    String token = "";
    String nextToken = "";

    while (tokenizer.hasMoreTokens())
    {
      // get token that is not empty
      if (0 == token.length())
      {
        token = tokenizer.nextToken();
      }

      // get the next token if there are any
      if ((-1 != token.indexOf("\"")) || (-1 != token.indexOf("(")))
      {
        // A token holding a quote or parenthesis is handled as the value-bearing token; clearing
        // token stops the split branch from storing an empty name.
        nextToken = token;
        token     = "";
      }
      else if ( tokenizer.hasMoreTokens())
      {
        nextToken = tokenizer.nextToken();
      }
      else
      {
        // The last token has nothing after it, so it is stored without a value and the loop ends.
        storeDirective(token, null);

        token = "";
        nextToken = "";
        break;
      }

      // add unquoted directive without value
      if ((-1 == nextToken.indexOf("\"")) &&
          (-1 == nextToken.indexOf("(")))
      {
        storeDirective(token, null);
        // The plain token becomes the next candidate name, so it is not fetched again at the top
        // of the loop.
        token = nextToken;
        nextToken = "";
      }
      else
      {
        int i;
        String valToken;
        String strippedValToken;
        char lastChar;

        // name and value are joined in the same token, so split them
        if ((nextToken.charAt(0) != '"') && (nextToken.charAt(0) != '('))
        {
          if (0 != token.length())
          {
            // if just processed token has no value store it
            storeDirective(token, null);
          }

          // get the current token without any value
          for (i=0; i<nextToken.length(); i++)
          {
            if ((nextToken.charAt(i) == '"') || (nextToken.charAt(i) == '('))
              break;
          }

          token = nextToken.substring(0,i);
          valToken = nextToken.substring(i);
          lastChar = nextToken.charAt(nextToken.length()-1);
        }
        else
        {
        // the next token is the value of the current token
        valToken = nextToken;
        lastChar = nextToken.charAt(nextToken.length()-1);
        }

        // Rejoins tokens with single spaces until the value closes; if the input runs out first,
        // the partial value is still stripped below.
        while ((tokenizer.hasMoreTokens()) && ((lastChar != '"') && (lastChar != ')')))
        {
          nextToken = tokenizer.nextToken();

          valToken = valToken.concat(" ");
          valToken = valToken.concat(nextToken);

          lastChar = nextToken.charAt(nextToken.length()-1);
        }

        // Drops the opening and closing delimiter, so "x y" becomes x y.
        strippedValToken = valToken.substring(1, valToken.length() - 1);
        storeDirective(token, strippedValToken);

        token = "";
      }
    }

    // Stores a name left pending when the tokenizer ran out, as with B in the input A B.
    if (0 != token.length())
    {
      storeDirective(token, null);
    }

  }

  private void storeDirective(String name, String value)
  {
    CobolDirective compDir = new CobolDirective();
    compDir.setName(name);
    compDir.setValue(value);
    _DirList.add(compDir);
  }

  public boolean hasNext()
  {
    if (_DirList.size() <= pos)
      return false;
    else
      return true;
  }

 /**
  * Returns null instead of throwing once every directive has been returned.
  */
 public Object next()
 {
   if (_DirList.size() <= pos)
     return null;

   Object retDir = _DirList.get(pos);

   pos++;
   return retDir;
 }

 public void remove()
 {
 }
}
