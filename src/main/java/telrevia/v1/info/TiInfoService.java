/*
 * Base type for a service descriptor, where each subclass supplies its UUID, a display name and
 * per-characteristic names.
 */
package telrevia.v1.info;

public abstract class TiInfoService {
    private static final String TAG = TiInfoService.class.getSimpleName();

    protected TiInfoService() {
    }

    public abstract String getUUID();
    public abstract String getName();
    public abstract String getCharacteristicName(String uuid);
}
