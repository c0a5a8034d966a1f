package com.syravex.tenant.util;

import javax.baja.collection.BICollection;
import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFilter;

/**
 * A wrapper class for converting an array of BComplex objects into a BITable.
 */
public class BComplexTable 
    extends BComponent
  implements BITable
{

  /**
   * Get the <code>Type</code> instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComplexTable.class);

////////////////////////////////////////////////////////////////
// BICollection 
////////////////////////////////////////////////////////////////

  /**
   * Get an iterator for this table.
   */
  public Cursor cursor()
  {
    // The cursor walks this component's own properties. The rows are the child complexes added to
    // it as slots.
    return new MyCursor();
  }

  /** 
   * Filtering operation.
   */
  public BICollection filter(IFilter filter)
  { 
    return this;
  }

////////////////////////////////////////////////////////////////
// BIList 
////////////////////////////////////////////////////////////////

  /**
   * Array index operation.
   */
  public BObject get(int index)
  {
    return row(index);
  }

  /**
   * Get item at index and slot.
   */
  public BObject get(int index, Column column)
  {
    return row(index).get(column.getName());
  }
  
  /**
   * Get boolean item at index and slot.
   */
  public boolean getBoolean(int index, Column column)
  {
    BComplex row = row(index);
    return row.getBoolean(prop(row, column));
  }

  /**
   * Get the columns that define the layout of the data returned by this collection.
   */
  public ColumnList getColumns()
  {
    return getCols();
  }

  /**
   * Get double item at index and slot.
   */
  public double getDouble(int index, Column column)
  {
    BComplex row = row(index);
    return row.getDouble(prop(row, column));
  }

  /**
   * Get facets at  index and slot.
   */
  public BFacets getFacets(int index, Column column)
  {
    BComplex row = row(index);
    return row.getSlotFacets(prop(row, column));
  }

  /**
   * Get the flags for the given row and column.
   */
  public int getFlags(int index, Column column)
  {
    BComplex row = row(index);
    return row.getFlags(prop(row, column));
  }

  /**
   * Get float item at index and slot.
   */
  public float getFloat(int index, Column column)
  {
    BComplex row = row(index);
    return row.getFloat(prop(row, column));
  }

  /**
   * Get int item at index and slot.
   */
  public int getInt(int index, Column column)
  {
    BComplex row = row(index);
    return row.getInt(prop(row, column));
  }

  /**
   * Get long item at index and slot.
   */
  public long getLong(int index, Column column)
  {
    BComplex row = row(index);
    return row.getLong(prop(row, column));
  }

  /**
   * Get string item at index and slot.
   */
  public String getString(int index, Column column)
  {
    BComplex row = row(index);
    return row.getString(prop(row, column));
  }

  /**
   * Get the BFacets for the BTable.
   */
  public BFacets getTableFacets()
  {
    return tableFacets;
  }

  /**
   * Dump the items of this list into an array.
   */
  public BObject[] list()
  {
    return getObjects();
  }

  /**
   * Dump the items of this list into an array.
   */
  public BObject[] list(BObject[] array)
  {
    // When the array is longer than the row count, entries past the last row are left unchanged.
    BComplex[] objs = getObjects();
    //incoming array too small: return the children array itself
    if(array.length < objs.length)
      return objs;
    //otherwise fill incoming array with complex 
    System.arraycopy(objs, 0, array, 0, objs.length);
    return array;
  }

  /**
   * Set the BFacets associated with the BTable.
   */
  public void setTableFacets(BFacets f)
  {
    tableFacets = f;
  }

  /**
   * Get the size of this BITable.
   */
  public int size()
  {
    return getObjects().length;
  }

  /**
   * Convert to a list (is already a list).
   */
  public BIList toList()
  {
    return this;
  }

  /**
   * Convert to a table.
   */
  public BITable toTable()
  {
    return this;
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private final Cols getCols()
  {
    // Columns are built once and cached. They come from the properties of the first row, so at
    // least one row must exist by the first call. With no rows, indexing the first one throws.
    if (cols == null)
    {
      BComplex obj = getObjects()[0];
      Property[] p = obj.getPropertiesArray();
      int n = p.length;
      Col[] array = new Col[n];
      
      for(int i=0; i<n; i++)
        array[i] = new Col(p[i]);
      cols = new Cols(array);
    }
    return cols;
  }

  
  private final BComplex[] getObjects()
  {
    // Children are read once and cached. Children added or removed later do not change the rows
    // this table reports.
    if (objects == null)
      objects = (BComplex[]) getChildren(BComplex.class);
    return objects;
  }
  
  private final Property prop(BComplex obj, Column c)
  {
    // A column is matched to a row by property name. Every row needs a property with each column's
    // name.
    return obj.getProperty(c.getName());
  }
  
  private final BComplex row(int row)
  {
    return getObjects()[row];
  }
  
  private final void initFacets()
  {
    // Every table starts with a precision facet of 2, which setTableFacets can replace.
    tableFacets = BFacets.make("precision",BDouble.make(2));
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  public BComplexTable() { initFacets(); }

  /**
   * The columns come from pointer's properties, not from the children, so pointer must not be
   * null. A null children array gives a table with no cached rows.
   */
  public BComplexTable(BComplex pointer, BComplex[] children) 
  { 
    initFacets();
    
    // Each child array element is kept as the cached row list in the same order as the array.
    this.objects = children;
    
    int n = children==null?0:children.length;
    
    for(int i=0; i<n; i++)
    {
      // A null name lets the component pick a unique slot name for each child.
      add(null,children[i]);
    }
    
    // The columns are taken from the slots of pointer.
    Property[] p = pointer.getPropertiesArray();
    n = p.length;
    Col[] array = new Col[n];
    
    for(int i=0; i<n; i++)
      array[i] = new Col(p[i]);
    cols = new Cols(array);
  }
  
////////////////////////////////////////////////////////////////
// Cursor implementation 
////////////////////////////////////////////////////////////////

  private class MyCursor implements TableCursor
  {
    public BObject get(Column c)
    {
      BComplex row = get().asComplex();
      return row.get(prop(row, c));
    }

    public boolean getBoolean(Column c)
    {
      BComplex row = get().asComplex();
      return row.getBoolean(prop(row, c));
    }

    public double getDouble(Column c)
    {
      BComplex row = get().asComplex();
      return row.getDouble(prop(row, c));
    }
    
    public BFacets getFacets(Column c)
    {
      BComplex row = get().asComplex();
      return row.getSlotFacets(prop(row, c));
    }

    public int getFlags(Column c)
    {
      BComplex row = get().asComplex();
      return row.getFlags(prop(row, c));
    }

    public float getFloat(Column c)
    {
      BComplex row = get().asComplex();
      return row.getFloat(prop(row, c));
    }
    
    public int getInt(Column c)
    {
      BComplex row = get().asComplex();
      return row.getInt(prop(row, c));
    }
    
    public long getLong(Column c)
    {
      BComplex row = get().asComplex();
      return row.getLong(prop(row, c));
    }
    
    public String getString(Column c)
    {
      BComplex row = get().asComplex();
      return row.getString(prop(row, c));
    }
    
    public BITable getTable() { return outer; }

    public BObject get() { return inner.get(); }
    public Context getContext() { return inner.getContext(); }
    public boolean next() { return inner.next(); }
    public boolean next(Class clazz) { return inner.next(clazz); }
    public boolean nextComponent() { return inner.nextComponent(); }

    final BComplexTable outer = BComplexTable.this;

    /**
     * The property cursor is taken when the cursor is made, so iteration follows the component's
     * slots as they are then.
     */
    MyCursor() { inner = outer.getProperties(); }

    SlotCursor inner;
  }

////////////////////////////////////////////////////////////////
// Col and Cols implementation 
////////////////////////////////////////////////////////////////
  
  private static class Col implements Column
  {
    Col(Property slot)
    {
      this.slot    = slot;
      // The display name is the property's default one, resolved with no context.
      this.display = slot.getDefaultDisplayName(null);
    }
    Col(String display, Property slot)
    {
      this.slot    = slot;
      this.display = display;
    }

    public String getDisplayName(Context cx)
    {
      return display;
    }

    public BFacets getFacets()
    {
      return slot.getFacets();
    }

    public int getFlags()
    {
      return slot.getDefaultFlags();
    }

    public String getName()
    {
      return slot.getName();
    }

    public Type getType()
    {
      return slot.getType();
    }

    Property slot;
    String display;
  }

  private static class Cols implements ColumnList
  {
    Cols(Column[] columns) { this.columns = columns; }

    public Column get(int column)
    {
      return columns[column];
    }

    public Column get(String name)
    {
      int i = indexOf(name);
      return i < 0 ? null : columns[i];
    }

    public int indexOf(String name)
    {
      // The scan runs from the end, so when two columns share a name the later one wins. -1 means
      // no match, and get(String) then returns null.
      for(int i = columns.length; --i >= 0;)
      {
        String cur = columns[i].getName();
        if (cur.equals(name))
          return i;
      }
      return -1;
    }

    public Column[] list()
    {
      return columns;
    }
  
    public int size()
    {
      return columns.length;
    }

    Column[] columns;
  }

  private Cols cols;

  private BComplex[] objects;

  private BFacets tableFacets;

}
