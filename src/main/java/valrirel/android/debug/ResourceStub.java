/*
 * Empty final class with only a public no-argument constructor; holds no state.
 */
package valrirel.android.debug;

public final class ResourceStub {
  
  public ResourceStub() {
    // Constructor
  }
}
