package app.atomic;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Support for creating atomic object references.
 *
 * @see java.util.concurrent.atomic.AtomicReference
 */
public final class AtomicReferences
{

    //---------------------------------------------------------------------------

    /**
     * Creates a new atomic reference without an initial object value.
     *
     * @return the atomic reference created
     */
    public static AtomicReference create()
    {
        // The reference starts out holding null until a value is set through it.
        return new AtomicReference();
    }

}
