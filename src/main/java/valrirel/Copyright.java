package valrirel;

/**
 * An annotation used to carry copyright information on a Java reference.
 *
 */
@Copyright("Copyright (C) - Sample Software Co 2012")
public @interface Copyright
{
    String value();

}
