package lib.image.core.lut;

/**
 * Replacement (stubs/) for EasyLUT's bitmap strategy (hu.don.easylut, not served): the filter
 * writes its result into a new bitmap and leaves the input untouched.
 */
public class LutStrategy {

    public LutStrategy() {
    }
}
