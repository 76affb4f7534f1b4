package valrirel.convert;

import valrirel.Copyright;

/**
 * Implement to provide an object with the capacity to be represented by a
 * label. 
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public interface Labeled {
	/**
	 * Returns a label representing the object.
	 * @return a label for the object
	 */
	String getLabel();
}
