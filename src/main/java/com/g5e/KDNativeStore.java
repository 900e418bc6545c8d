package com.g5e;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

/**
 * The bridge the engine uses for stores: it creates a provider by class name and hands the state
 * changes of its requests on to the engine.
 */
public class KDNativeStore {

    public interface Provider {
        Request BeginPurchase(Product product);

        void Close();

        void FinishPurchase(Request request, boolean isConsumable);

        String GetAppLink();

        Product GetProduct(String productId);

        String GetTitle();

        void RequestReview();

        Request RestorePurchases();
    }

    public interface Context {
        /** The provider's config, or null when the engine gave none. */
        JSONObject getConfig();

        KDNativeContext getNative();

        /** The app's string resource of that name, or null when there is none. */
        String getString(String name);

        void onRequestStateChanged(Request request);
    }

    public abstract static class Request {
        public abstract String GetLocalizedError();

        public abstract Object GetNativeObject();

        public abstract String GetOrderID();

        public abstract String GetProductID();

        public int GetQuantity() {
            return 1;
        }

        public abstract String GetReceipt();

        public abstract int GetState();
    }

    public abstract static class Product {
        public abstract String GetCurrencyCode();

        public abstract String GetID();

        public abstract String GetIconURL();

        public abstract String GetLocalizedDescription();

        public abstract String GetLocalizedPrice();

        public abstract String GetLocalizedTitle();

        public abstract Object GetNativeObject();

        public abstract int GetRewardAmount();
    }

    /**
     * Called by the engine: creates the provider of that class name with its config (JSON text, or
     * null) and the activity's native context. A provider's KDNativeError reaches the engine as it is.
     */
    public static Provider create(long nativeHandle, String className, String config, KDNativeActivity activity)
            throws ReflectiveOperationException, JSONException {
        StoreContext store = new StoreContext(nativeHandle,
                config != null ? new JSONObject(config) : null, activity.getNativeContext());
        try {
            return (Provider) Class.forName(className).getConstructor(Context.class).newInstance(store);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw e;
        }
    }

    /** The context the providers are created with: the config, the activity and the engine. */
    private static class StoreContext implements Context {
        private final long m_NativeHandle;
        private final JSONObject m_Config;
        private final KDNativeContext m_Native;

        StoreContext(long nativeHandle, JSONObject config, KDNativeContext nativeContext) {
            m_NativeHandle = nativeHandle;
            m_Config = config;
            m_Native = nativeContext;
        }

        @Override
        public JSONObject getConfig() {
            return m_Config;
        }

        @Override
        public KDNativeContext getNative() {
            return m_Native;
        }

        @Override
        public String getString(String name) {
            android.content.Context context = m_Native.getActivity();
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return id == 0 ? null : context.getString(id);
        }

        @Override
        public void onRequestStateChanged(Request request) {
            // Only a request that holds a purchase has an order.
            nativeOnRequestStateChanged(m_NativeHandle, request, request.GetState(), request.GetProductID(),
                    request.GetNativeObject() != null ? request.GetOrderID() : null, request.GetLocalizedError());
        }
    }

    static native void nativeOnRequestStateChanged(long nativeHandle, Request request, int state,
            String productId, String orderId, String error);
}
