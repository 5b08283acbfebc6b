package app.cursor;

/*
 * For classes that knows how to read information about a single
 * column.
 */
public interface ColumnReader {

    /**
     * 
     * @return name of the column associated with the passed in
     * index. The index is zero based.
     */
    String getColumnName(int index);

    /**
     * 
     * @return whether or not the value of the column associated
     * with the passed in index is null at the current cursor
     * position. The index is zero based.
     */
    boolean isNull(int index);

    /**
     * 
     * @return the value of the column associated with the passed
     * in index. The index is zero based.
     */
    String getString(int index);

}
