package valrirel.android.debug;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import valrirel.Copyright;
import valrirel.convert.NullSafe;

@Copyright("Copyright (C) - Example Vendor Co 2012")
public final class ConstantNameLookup {

	private ConcurrentMap valueToName = new ConcurrentHashMap();
	private ConcurrentMap nameToValue = new ConcurrentHashMap();
	private String suffix;

	private ConstantNameLookup(String suffix) {
		this.suffix = "$id";
		this.suffix = suffix;
	}

	/**
	 * Returns the value of a public static int field with this name, inherited fields included.
	 * Any other match, or any failure, including a null name, gives null.
	 */
	public static Integer getConstantValue(Class type, String name) {
		try {
			for (Field f : type.getFields()) {
				try {
					if (name.equals(f.getName()) && int.class.equals(f.getType()))
						return (Integer) f.get(null);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Called to retrieve the constant value registered under a given name.
	 * 
	 * @param name The constant name
	 * @return The value of the given name, or null
	 */
	private Number lookupValue(String name) {
		return (Number) this.nameToValue.get(name);
	}

	/**
	 * If several fields hold the value, the first one reflection lists wins, and that order is
	 * unspecified.
	 */
	private static String findConstantName(Class type, int value) {
		try {
			for (Field f : type.getFields()) {
				try {
					if (int.class.equals(f.getType()) && (Integer) f.get(null) == value)
						return f.getName();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Called to retrieve the constant name for a given value.
	 * 
	 * @param value The constant value
	 * @return The name of the given value, or null
	 */
	private String lookupName(Number value) {
		return (String) this.valueToName.get(value);
	}

	private static ConstantNameLookup newIdLookup(Class... idClasses) {
		ConstantNameLookup lookup = new ConstantNameLookup("$id");
		lookup.registerClasses(idClasses);
		return lookup;
	}

	private void clear() {
		this.valueToName.clear();
	}

	private void registerClass(Class resourceClass) {
		resourceClass.getName();
		// Appending the suffix gives a nested class's binary name, e.g. "a.R" + "$id" becomes
		// "a.R$id".
		loadConstants(resourceClass.getName() + this.suffix);
	}

	private static ConstantNameLookup newStyleLookup(Class... styleClasses) {
		ConstantNameLookup lookup = new ConstantNameLookup("$style");
		lookup.registerClasses(styleClasses);
		return lookup;
	}

	// Registers every public field of the named class in both maps.
	private void loadConstants(String className) {
		try {
			Class type;
			// If the class is missing, the error is swallowed and nothing is registered.
			type = Class.forName(className);
			for (Field f : type.getFields()) {
				try {
					Number value;
					value = (Number) f.get(null);
					// The first name registered for a value keeps it, and later duplicates are
					// ignored. Non-Number fields, instance fields and null values throw inside the
					// try and are skipped.
					this.valueToName.putIfAbsent(value, f.getName());
					this.nameToValue.putIfAbsent(f.getName(), value);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	private void registerClasses(Class... resourceClasses) {
		int i = NullSafe.lengthOf(resourceClasses);
		// Registers from the last class to the first, so on duplicate values the later classes in
		// the array win. A null element throws outside any try.
		while (--i >= 0) {
			Class resourceClass = resourceClasses[i];
			resourceClass.getName();
			loadConstants(resourceClass.getName() + this.suffix);
		}
	}

}
