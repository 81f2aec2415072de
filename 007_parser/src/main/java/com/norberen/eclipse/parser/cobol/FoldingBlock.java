package com.norberen.eclipse.parser.cobol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * represents folding block
 *
 */
public class FoldingBlock
{
    public static final String WORKING_STORAGE_FOLDING_BLOCK_NAME = "cobol_section_working-storage"; // Working Storage Section
    public static final String PROGRAM_FOLDING_BLOCK_NAME = "cobol_element_program";  // Program-ID
    public static final String DIVISION_ENVIRONMENT_FOLDING_BLOCK_NAME = "cobol_division_environment";
    public static final String DATA_DIVISION_FOLDING_BLOCK_NAME = "cobol_division_data";
    public static final String LOCAL_STORAGE_FOLDING_BLOCK_NAME = "cobol_section_local-storage";
    public static final String OBJECT_STORAGE_FOLDING_BLOCK_NAME = "cobol_section_object-storage";
    public static final String LINKAGE_FOLDING_BLOCK_NAME = "cobol_section_linkage";
    public static final String SPECIAL_REGISTER_FOLDING_BLOCK_NAME = "cobol_section_specialreg";
    public static final String FILE_SECTION_FOLDING_BLOCK_NAME = "cobol_section_file";
    
    public static final String PROCEDURE_DIVISION_FOLDING_BLOCK_NAME = "cobol_division_procedure";
    public static final String PROCEDURE_SECTION_FOLDING_BLOCK_NAME = "cobol_label_section";
    public static final String PROCEDURE_PARA_FOLDING_BLOCK_NAME = "cobol_label_para";
    
    // names of blocks that represent variables in cobol programs
    public static final String COBOL_VARIABLE_BLOCK_NAME = "cobol_var";
    public static final String COBOL_VARIABLE_NAME_ATTR = "str_name";
    
    /**
     * names of blocks whose end locations are computed as procedure blocks
     */
    public static final Set PROCEDURE_BLOCK_SET = new HashSet();
    
    static {
        PROCEDURE_BLOCK_SET.add(PROCEDURE_BLOCK_SET);
        PROCEDURE_BLOCK_SET.add(PROCEDURE_SECTION_FOLDING_BLOCK_NAME);
        PROCEDURE_BLOCK_SET.add(PROCEDURE_PARA_FOLDING_BLOCK_NAME);        
    }
    
    
    public static final String START_LOCATION_ATTR = "loc";
    public static final String END_LOCATION_ATTR = "loc_end";
    
    private String name;
    private List children = new ArrayList();
    
    /**
     * -1 marks a position as not set yet. isInitialized treats 0 as unset too, because it requires
     * every value to be greater than 0.
     */
    private int startCol = -1;
    private int startLine = -1;
    private int endCol = -1;
    private int endLine = -1;
    
    private Map attributes = new HashMap();

    public FoldingBlock(String name){
        this.name = name;
    }
    
    /**
     * returns element name
     * @return String
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * @return int
     */
    public int getEndCol()
    {
        return endCol;
    }

    /**
     * Sets the endCol.
     * 
     * @param endCol The endCol to set
     */
    public void setEndCol(int endCol)
    {
        this.endCol = endCol;
    }

    /**
     * @return int
     */
    public int getEndLine()
    {
        return endLine;
    }

    /**
     * Sets the endLine.
     * 
     * @param endLine The endLine to set
     */
    public void setEndLine(int endLine)
    {
        this.endLine = endLine;
    }

    /**
     * @return int
     */
    public int getStartCol()
    {
        return startCol;
    }

    /**
     * Sets the startCol.
     * 
     * @param startCol The startCol to set
     */
    public void setStartCol(int startCol)
    {
        this.startCol = startCol;
    }

    /**
     * @return int
     */
    public int getStartLine()
    {
        return startLine;
    }

    /**
     * Sets the startLine.
     * 
     * @param startLine The startLine to set
     */
    public void setStartLine(int startLine)
    {
        this.startLine = startLine;
    }
    
    /**
     * checks all data set
     * @return boolean
     */
    public boolean isInitialized()
    {
        if( startCol > 0 && startLine > 0 && endCol > 0 && endLine > 0 )
            return true;
        return false;
    }
    
    /**
     * sets attribute value
     * @param attrName
     * @param value
     */
    public void setAttribute(String attrName, String value)
    {
        attributes.put(attrName, value);
    }
    
    /**
     * returns attribute value
     * @param attrName
     * @return
     */
    public String getAttribute(String attrName)
    {
        return (String)attributes.get(attrName);
    }
    
    /**
     * adds new nested folding block
     * @param child
     */
    public void addChild(FoldingBlock child)
    {
        children.add(child);
    }
    
    /**
     * removes nested folding block
     * @param child
     */
    public void removeChild(FoldingBlock child)
    {
        children.remove(child);
    }
    
    /**
     * returns array with nested folding blocks
     * @return
     */
    public FoldingBlock[] getAllChildren() {
        // Collects all descendants, not only the direct children. The size hint only covers direct
        // children, and toArray allocates a larger array when more are found.
        List allChildren = new ArrayList();
        getAllChildren(allChildren);
        return (FoldingBlock[])allChildren.toArray(new FoldingBlock[children.size()]);
    }
    
    /**
     * save current children to given list
     * @param lst
     */
    protected void getAllChildren(List lst) {
        // Order: all direct children first, then each child's subtree, walking from the last child
        // back to the first.
        lst.addAll(children);
        for (int i = children.size() - 1; i >= 0; i--) {
            FoldingBlock child = (FoldingBlock)children.get(i);
            child.getAllChildren(lst);
        }
    }

    /**
     * returns array with nested folding blocks
     * @return
     */
    public FoldingBlock[] getChildren()
    {
        return (FoldingBlock[])children.toArray(new FoldingBlock[children.size()]);
    }
    
    /**
     * computes end locations of this block and its nested blocks
     */
    public void processLocEnd() {
        // Procedure division, variable and data division blocks have their own end rules, and each
        // returns without the generic handling below.
        if (PROCEDURE_DIVISION_FOLDING_BLOCK_NAME.equals(getName())) {
            processProcedureBlocks();
            return;
        }
        if (COBOL_VARIABLE_BLOCK_NAME.equals(getName())) {
            processVariableBlock();
            return;
        }
        if (DATA_DIVISION_FOLDING_BLOCK_NAME.equals(getName())) {
            processDataDivisionBlock();
            return;
        }
        // A block whose end location attribute is already set keeps its end, and its children are
        // not processed.
        if (attributes.get(END_LOCATION_ATTR) != null) {
            return;
        }
        // take the end location from the children, starting with the last one
        for (int i = children.size() - 1; i >= 0; i--) {
            // The end is taken from the last child that reports one. A child still at -1 leaves
            // this block unset, so the loop moves to the previous child. Children before the one
            // that supplies the end are never processed.
            if (endCol >= 0 || endLine >= 0) {
                return;
            }
            FoldingBlock child = (FoldingBlock)children.get(i);
            child.processLocEnd();
            endLine = child.getEndLine();
            endCol = child.getEndCol();
        }
    }
    
    private void processDataDivisionBlock() {
        FoldingBlock child = null;
        for (int i = children.size() - 1; i >= 0; i--) {
            child = (FoldingBlock)children.get(i);
            child.processLocEnd();
            // Children whose start and end lines are both 0 are dropped. Walking backwards keeps
            // the remaining indices valid after remove.
            if (child.getStartLine() == 0 && child.getEndLine() == 0) {
                children.remove(i);
            }
        }
        int size = children.size();
        if (size > 0) {
            child = (FoldingBlock)children.get(size - 1);
            endLine = child.getEndLine();
            endCol = child.getEndCol();
            // fall back to the start of the last element if it has no end location
            if (endLine < 0) {
                endLine = child.getStartLine();
                endCol = child.getStartCol();
            }
        }
    }

    private void processVariableBlock() {
        FoldingBlock child = null;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (FoldingBlock)iter.next();
            // Recurses with processVariableBlock, not processLocEnd, so nested variables never
            // read the end location attribute. After the loop, child is the last child.
            child.processVariableBlock();
        }
        if (child != null) {
            endLine = child.getEndLine();
            endCol = child.getEndCol();
            // fall back to the start of the last variable child if it has no end location
            if (endLine < 0) {
                endLine = child.getStartLine();
                endCol = child.getStartCol();
            }
        }
    }

    protected void processProcedureBlocks() {
        // Each procedure block ends where the next one begins. Example: the division ends at 100
        // and its last paragraph starts at 80. That paragraph ends at 100,0 and the one before it
        // ends at 79.
        int prevLine = getEndLine();
        for (int i = children.size() - 1; i >= 0; i--) {
            FoldingBlock child = (FoldingBlock)children.get(i);
            if (PROCEDURE_BLOCK_SET.contains(child.getName())) {
                child.setEndLine(prevLine);
                child.setEndCol(0);
                // The attribute holds "line,0". It also marks the end as known, so processLocEnd
                // on this child returns early.
                child.setAttribute(END_LOCATION_ATTR, new StringBuffer().append(prevLine).append(",0").toString());
                prevLine = child.getStartLine() - 1;
                // Nested blocks are bounded by the end just given to this child.
                child.processProcedureBlocks();
            }
        }
        // A lone child whose str_name is "#IMPLIED#" is removed only after the end locations are
        // assigned.
        if (children.size() == 1) {
            FoldingBlock child = (FoldingBlock)children.get(0);
            if ("#IMPLIED#".equals(child.getAttribute(COBOL_VARIABLE_NAME_ATTR)))
                children.remove(child);
        }
    }
}
