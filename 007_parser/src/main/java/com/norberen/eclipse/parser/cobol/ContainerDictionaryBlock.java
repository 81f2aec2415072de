/*
 * Dictionary entry that owns other entries and indexes them three ways: an ordered list, a map
 * keyed by boxed short id, and a map keyed by identity string for IIdentifiedModelItem children.
 * When a child is added with a positive parent id that names a container already added here, the
 * child is also passed down to that container. The child then sits in both lists, and
 * getOwnChildren filters out entries whose parent is another block. releaseChildrens empties the
 * tree depth first.
 */
package com.norberen.eclipse.parser.cobol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ContainerDictionaryBlock extends BasicDictionaryBlock {

	private List children = new ArrayList();
	private Map childrenById = new HashMap();
	private Map identifiedChildren = new HashMap();
	private List ownChildren; // lazy initialized

	/**
	 * A parent must be added before its children, because it is found by id only among entries
	 * already here. Example: add group 3, then item 5 with parent id 3; item 5 goes into both this
	 * list and group 3's, and its parent becomes group 3. If id 3 is absent or is not a container,
	 * item 5 stays at this level with this block as its parent.
	 */
	public void addChild(BasicDictionaryBlock child) {
		children.add(child);
		ownChildren = null;
		if (child instanceof IIdentifiedModelItem) {
			IIdentifiedModelItem namedModelItem = (IIdentifiedModelItem) child;
			identifiedChildren.put(namedModelItem.getIdentity(), namedModelItem);
		}
		// A repeated id replaces the earlier map entry, but both entries stay in the children
		// list.
		childrenById.put(new Short(child.getId()), child);
		if (child.hasParent()) {
			short parentId = child.getParentId();
			BasicDictionaryBlock parent = getChildById(parentId);
			if (parent instanceof ContainerDictionaryBlock) {
				ContainerDictionaryBlock containerDictionaryBlock = (ContainerDictionaryBlock) parent;
				containerDictionaryBlock.addChild(child);
				child.setParent(containerDictionaryBlock);
			}
		}
		if (child.getParent() == null) {
			child.setParent(this);
		}
	}

	public BasicDictionaryBlock getChildById(short id) {
		return (BasicDictionaryBlock) childrenById.get(new Short(id));
	}

	public BasicDictionaryBlock getBlock(String identity) {
		return (BasicDictionaryBlock) identifiedChildren.get(identity);
	}

	public List getChildren() {
		return children;
	}

	/**
	 * The cached list is rebuilt after addChild or a release resets it; children whose parent is
	 * null also count as own.
	 */
	public List getOwnChildren() {
		if (ownChildren == null) {
			List res = new ArrayList();
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				BasicDictionaryBlock childElement = (BasicDictionaryBlock) iter.next();
				if (childElement.getParent() != null && childElement.getParent() != this) {
					continue;
				}
				res.add(childElement);
			}
			ownChildren = res;
		}
		return ownChildren;
	}

	/**
	 * Own children are copied first because the lists are cleared before the loop; each child is
	 * unlinked, passed to modelRecycle when that is not null, and emptied in turn if it is a
	 * container.
	 */
	protected final void releaseChildrens(IModelRecycle modelRecycle) {
		List lst = new ArrayList(getOwnChildren());
		this.children.clear();
		this.identifiedChildren.clear();
		ownChildren = null;
		for (Iterator iter = lst.iterator(); iter.hasNext();) {
			BasicDictionaryBlock child = (BasicDictionaryBlock) iter.next();
			child.setParent(null);
			if (modelRecycle != null) {
				modelRecycle.freeElement(child);
			}
			if (child instanceof ContainerDictionaryBlock) {
				ContainerDictionaryBlock containerDictionaryBlock = (ContainerDictionaryBlock) child;
				containerDictionaryBlock.releaseChildrens(modelRecycle);
			}
		}
	}

	public int size() {
		return children.size();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean hasOwnChildren() {
		return !getOwnChildren().isEmpty();
	}

}
