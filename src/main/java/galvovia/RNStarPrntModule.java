/*
 * Registers a React Native module that JavaScript knows as RNStarPrnt; it declares no methods of
 * its own.
 */
package galvovia;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNStarPrntModule extends ReactContextBaseJavaModule {

  public RNStarPrntModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNStarPrnt";
  }
}
