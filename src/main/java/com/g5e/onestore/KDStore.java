/*
 * Adapts a native store interface to an in-app billing client held in m_PurchaseClient. The
 * constructor connects, ServiceListener then checks billing support, and BillingListener records
 * whether billing is available, replays consumes saved in SharedPreferences and runs any restore
 * asked for before that answer. Product lookups are lazy: GetProduct throws until a background
 * query, sending one ID at a time, fills m_Products. Purchases launch with a request code from a
 * rotating range and are reported from onActivityResult. Consumes and restore queries run one at a
 * time through a queue that the consume and restore listeners advance with OnDependentExecuteDone,
 * and results reach the native side through onRequestStateChanged.
 */
package com.g5e.onestore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import c1.e_2;
import c1.f;
import c1.h;
import c1.i;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KDStore implements KDNativeStore.Provider, KDNativeContext.OnResultListener {
	// API version passed to every purchase client call
	private static final int API_VERSION = 5;
	private static final String StoreLogID = "KDStore[ONEstore]";

	/**
	 * m_BillingStatus leaves NONE only through BillingListener, which sets AVAILABLE or
	 * UNAVAILABLE; GetProduct and RestorePurchases branch on it.
	 */
	private static final int BILLING_STATE_NONE = 0;
	private static final int BILLING_STATE_AVAILABLE = 1;
	private static final int BILLING_STATE_UNAVAILABLE = 2;

	private static final int ACTIVITY_REQUEST_CODE_FIRST = 2222; // in [2222, 3333)
	private static final int ACTIVITY_REQUEST_CODE_LAST = 3333; // in [2222, 3333)

	/**
	 * Static, so request codes rotate across all instances; starting at LAST makes the first
	 * generated code wrap to 2222.
	 */
	private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;
	private int m_BillingStatus = BILLING_STATE_NONE;
	/**
	 * Restore asked for before billing support is known; BillingListener either queues it or fails
	 * it, then clears it.
	 */
	private PurchaseRequest m_PendedRestore = null;
	/**
	 * The head is the action currently running; it stays in the list until its listener calls
	 * OnDependentExecuteDone.
	 */
	private final ArrayList<Runnable> m_DependentQueue = new ArrayList<>();
	private boolean m_IsDependentQueueActive = false;
	/**
	 * The ID being queried stays here until its listener removes it, so a non-empty list means a
	 * product query is running.
	 */
	private final ArrayList<String> m_ProductRequests = new ArrayList<>();
	/**
	 * A key mapped to null means the ID was answered as missing or failed; GetProduct then throws
	 * KDNativeError(24) instead of querying again.
	 */
	private final Map<String, StoreProduct> m_Products = new HashMap<>();
	/**
	 * Lets onActivityResult find a purchase by the request code it was launched with.
	 */
	private final Map<Integer, PurchaseRequest> m_Requests = new HashMap<>();

	private final KDNativeStore.Context m_Context;
	private final h m_PurchaseClient;
	private final SharedPreferences m_UnfinishedPurchases;
	private String m_PublicKey;

	// Rebuilds the purchase data from a stored receipt JSON.
	private static i CreatePurchaseDataFromReceipt(String receipt) {
		// Missing keys fall back to the opt defaults (empty string or 0); any parse failure, such
		// as a receipt that is not JSON, is printed and yields null, which both callers skip.
		try {
			final JSONObject json = new JSONObject(receipt);

			return i.k().c(json.optString("orderId"))
					.d(json.optString("packageName"))
					.e(json.optString("productId"))
					.i(json.optLong("purchaseTime"))
					.h(json.optInt("purchaseState"))
					.j(json.optInt("recurringState"))
					.g(json.optString("purchaseId"))
					.b(json.optString("developerPayload"))
					.k("")
					.f(receipt)
					.a();

		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public KDStore(KDNativeStore.Context context) {
		m_Context = context;
		// Receipts awaiting consume are stored as boolean keys in a per-class preferences file, so
		// they outlive a restart and are replayed once billing is confirmed.
		m_UnfinishedPurchases = m_Context.getNative().getActivity().getSharedPreferences(getClass().getName() + ".unfinished", 0);

		JSONObject config = context.getConfig();

		// Without config the public key and app ID stay null, and the client is still built with
		// the null key.
		if (config != null)
		{
			m_PublicKey = config.optString("RSA_KEY");
			m_AppID = config.optString("PID");
		}
		else
		{
			Log.e(StoreLogID, "No config for ONEstore service");
		}

		m_PurchaseClient = new h(m_Context.getNative().getActivity(), m_PublicKey);
		m_Context.getNative().onResultListeners.add(this);

		// ServiceListener's onConnected starts the billing-support check that sets
		// m_BillingStatus.
		m_PurchaseClient.c(new ServiceListener(this));
	}

	//
	// KDNativeStore
	//

	@Override
	public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {
		// The request is stored under its code before launch so onActivityResult can look it up by
		// that code.
		final int requestId = generateRequestId();
		PurchaseRequest request = new PurchaseRequest(product.GetID());
		m_Requests.put(requestId, request);

		final String productType = e_2.ALL.e();
		
		// PurchaseListener only records the outcome on the request; the native side is notified
		// from onActivityResult.
		m_PurchaseClient.k(API_VERSION, m_Context.getNative().getActivity(), requestId, product.GetID(), "", productType, "", "", false, new PurchaseListener(request, this));
		
		return request;
	}

	@Override
	public void Close() {
		m_PurchaseClient.r();
		m_Context.getNative().onResultListeners.remove(this);
	}

	@Override
	public void FinishPurchase(KDNativeStore.Request request, boolean success) {
		// GetReceipt is non-null only in states 0 and 2, so failed or cancelled requests return
		// here without consuming.
		final String receipt = request.GetReceipt();

		if (receipt == null || !success) {
			return;
		}

		// commit() writes synchronously before the consume is queued, so a consume cut short is
		// replayed by BillingListener.onSuccess on a later connection; ConsumeListener deletes the
		// key once the consume is settled.
		m_UnfinishedPurchases.edit().putBoolean(receipt, true).commit();

		DependentExecute(() -> m_PurchaseClient.d(API_VERSION, ((PurchaseRequest)request).getPurchaseData(), new ConsumeListener(receipt, KDStore.this)));
	}

	@Override
	public String GetAppLink() {
		// Appends the configured PID to a fixed base; the ID reads as null when config was
		// missing.
		return "http://onesto.re/"+m_AppID;
	}

	private String m_AppID;

	@Override
	public KDNativeStore.Product GetProduct(String productId) {
		// An unknown ID never returns: it throws 5 while billing is undecided or a query is
		// pending, and 27 when billing is unavailable.
		if (!m_Products.containsKey(productId)) {
			if (m_BillingStatus == BILLING_STATE_NONE) {
				throw new KDNativeError(5);
			}
			
			if (m_BillingStatus == BILLING_STATE_UNAVAILABLE) {
				throw new KDNativeError(27);
			}
			
			// A new ID starts a query only when it is the sole entry; otherwise a query is running
			// and queryNextProduct picks it up later. Example: asking for A then B sends A alone,
			// and B goes out when A's answer arrives.
			if (m_ProductRequests.contains(productId) == false) {
				m_ProductRequests.add(productId);
				
				if (m_ProductRequests.size() == 1) {
					final String productType = e_2.ALL.e();
					// The list sent is a copy, so IDs added to m_ProductRequests later do not
					// alter it.
					final ArrayList<String> productIdList = (ArrayList<String>) m_ProductRequests.clone();
					
					m_PurchaseClient.n(API_VERSION, productIdList, productType, new ProductQueryListener(productId, KDStore.this));
				}
			}
			
			throw new KDNativeError(5);
		}
		
		final KDNativeStore.Product product = m_Products.get(productId);

		if (product == null) {
			throw new KDNativeError(24);
		}

		return product;
	}

	@Override
	public String GetTitle() {
		return "ONE Store";
	}

	@Override
	public void RequestReview() {
		throw new KDNativeError(31);
	}

	@Override
	public KDNativeStore.Request RestorePurchases() {
		PurchaseRequest request = new PurchaseRequest(null);

		if (m_BillingStatus == BILLING_STATE_NONE) {
			m_PendedRestore = request;

		} else {
			DependentExecute(() -> m_PurchaseClient.p(API_VERSION, e_2.IN_APP.e(), new RestoreListener(request, KDStore.this)));
		}
		
		return request;
	}

	//
	// KDNative interface
	//
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode >= ACTIVITY_REQUEST_CODE_FIRST && requestCode < ACTIVITY_REQUEST_CODE_LAST) { // only request codes issued by generateRequestId()
			PurchaseRequest request = m_Requests.get(requestCode);

			try {
				// A non-OK result counts as a cancel (state 3), an exception sets state 1 with its
				// message, and the native side is notified in every case.
				if (resultCode == Activity.RESULT_OK) {
					m_PurchaseClient.h(data);
				} else {
					request.setResult(3, m_Context.getString("purchase_canceled"));
				}

			} catch (Throwable ex) {
				ex.printStackTrace();
				request.setResult(1, ex.getLocalizedMessage());
			}

			m_Context.onRequestStateChanged(request);
		}
	}

	//
	// Private methods
	//
	
	private void DependentExecute(Runnable action) {
		// The action is always appended; it runs now only when the queue was idle, otherwise
		// OnDependentExecuteDone starts it after everything ahead of it finishes.
		m_DependentQueue.add(action);

		if (m_IsDependentQueueActive) {
			return;
		}
		
		m_IsDependentQueueActive = true;
		action.run();
	}
	
	/**
	 * Only the two service errors map to localized strings; any other code is shown by its enum
	 * name.
	 */
	private String GetErrorDescription(f error) {
		if (error == f.RESULT_SERVICE_UNAVAILABLE) {
			return m_Context.getString("service_offline");
		}
		if (error == f.RESULT_BILLING_UNAVAILABLE) {
			return m_Context.getString("service_unavailable");
		}

		return error.toString();
	}
	
	private void OnDependentExecuteDone() {
		// Drops the finished head, then starts the next; an empty queue is marked idle so the next
		// DependentExecute runs at once. Each queued action must lead to exactly one call here, or
		// the queue stalls.
		m_DependentQueue.remove(0);
		
		if (m_DependentQueue.isEmpty()) {
			m_IsDependentQueueActive = false;
			return;
		}
		
		m_DependentQueue.get(0).run();
	}

	private static int generateRequestId() {
		// Example: the serial starts at 3333, so the first code wraps to 2222, then 2223 up to
		// 3332, after which 3333 wraps back to 2222, giving 1111 codes.
		int code = m_RequestSerialNo + 1;

		if (code >= ACTIVITY_REQUEST_CODE_LAST) {
			code = ACTIVITY_REQUEST_CODE_FIRST;
		}

		m_RequestSerialNo = code;
		return code;
	}

	//
	// Sub Request
	//

	static class StoreProduct extends KDNativeStore.Product {
		/**
		 * Wraps one product-details object; currency, icon and description return null and the
		 * reward is always 0.
		 */
		final c1.g_2 details;

		StoreProduct(c1.g_2 details) {
			this.details = details;
		}

		@Override
		public String GetCurrencyCode() {
			return null;
		}

		@Override
		public String GetID() {
			return details.g();
		}

		@Override
		public String GetIconURL() {
			return null;
		}

		@Override
		public String GetLocalizedDescription() {
			return null;
		}

		@Override
		public String GetLocalizedPrice() {
			return details.f();
		}

		@Override
		public String GetLocalizedTitle() {
			return details.h();
		}

		@Override
		public Object GetNativeObject() {
			return details;
		}

		@Override
		public int GetRewardAmount() {
			return 0;
		}
	}

	static class PurchaseRequest extends KDNativeStore.Request {
		final String productId;
		private i purchaseData = null;
		/**
		 * Stays -1 until setResult; the code uses 0 when purchase data arrives, 1 for errors, 2
		 * for restored items and 3 for cancels, and GetReceipt exposes the receipt only in 0 or 2.
		 */
		private int state = -1;
		private String errorMessage = null;

		PurchaseRequest(String productId) {
			this.productId = productId;
		}

		@Override
		public String GetLocalizedError() {
			return errorMessage;
		}

		@Override
		public Object GetNativeObject() {
			return purchaseData;
		}

		@Override
		public String GetOrderID() {
			return purchaseData == null ? null : purchaseData.l();
		}

		@Override
		public String GetProductID() {
			return productId;
		}

		@Override
		public String GetReceipt() {
			if (state == 0 || state == 2) {
				return purchaseData != null ? purchaseData.n() : null;
			}

			return null;
		}

		@Override
		public int GetState() {
			return state;
		}

		i getPurchaseData() {
			return purchaseData;
		}

		void setPurchaseData(i purchaseData) {
			this.purchaseData = purchaseData;
		}

		final void setResult(int state, String errorMessage) {
			this.state = state;
			this.errorMessage = errorMessage;
		}
	}

	//
	// Internal Listener
	//

	private static class BillingListener implements h.h_2 {
		/**
		 * Also reached through ServiceListener.a, and reused for its own retry when e gets
		 * RESULT_SERVICE_UNAVAILABLE.
		 */
		private final KDStore store;

		BillingListener(KDStore store) {
			this.store = store;
		}

		@Override
		public void a() {
			markBillingUnavailable("Need update or install ONEstore service");
			h.m(store.m_Context.getNative().getActivity());
		}

		@Override
		public void d() {
			markBillingUnavailable(store.m_Context.getString("service_unavailable"));
			Log.e(StoreLogID, "BillingSupportedListener RemoteException");
		}

		@Override
		public void e(f error) {
			Log.e(StoreLogID, "BillingSupportedListener - OnError: " + error.toString());

			// Only this error is retried, every 1000 ms with no limit; the no-argument Handler
			// posts to the looper of the calling thread.
			if (error == f.RESULT_SERVICE_UNAVAILABLE) {
				// service is disconnected
				// you may try to reconnect in a time period ...

				new Handler().postDelayed(() -> queryBillingSupported(BillingListener.this), 1000);
				return;
			}

			markBillingUnavailable(store.GetErrorDescription(error));
		}

		@Override
		public void g() {
			markBillingUnavailable("Fatal error");
			Log.e(StoreLogID, "BillingSupportedListener SecurityException");
		}

		@Override
		public void onSuccess() {
			// Store supports billing ...

			store.m_BillingStatus = BILLING_STATE_AVAILABLE;
			// Each saved receipt becomes a queued consume; keys that no longer parse are skipped
			// and stay stored.
			final Map<String, ?> unfinishedPurchases = store.m_UnfinishedPurchases.getAll();

			for (String receipt : unfinishedPurchases.keySet()) {
				final i purchaseData = CreatePurchaseDataFromReceipt(receipt);

				if (purchaseData == null) {
					continue;
				}

				store.DependentExecute(() -> consumeUnfinished(purchaseData, receipt));
			}

			if (store.m_PendedRestore == null) {
				return;
			}

			// Queued after the pending consume operations.
			PurchaseRequest pended = store.m_PendedRestore;
			store.DependentExecute(() -> queryRestoredPurchases(pended));
			// Cleared once queued, so a later markBillingUnavailable cannot also fail this
			// restore.
			store.m_PendedRestore = null;
		}

		private void consumeUnfinished(i purchaseData, String receipt) {
			store.m_PurchaseClient.d(API_VERSION, purchaseData, new ConsumeListener(receipt, store));
		}

		private void markBillingUnavailable(String errorMessage) {
			// A parked restore is failed with state 1, reported once, then cleared.
			store.m_BillingStatus = BILLING_STATE_UNAVAILABLE;
			if (store.m_PendedRestore == null) {
				return;
			}

			store.m_PendedRestore.setResult(1, errorMessage);
			store.m_Context.onRequestStateChanged(store.m_PendedRestore);
			store.m_PendedRestore = null;
		}

		private void queryBillingSupported(BillingListener listener) {
			store.m_PurchaseClient.i(API_VERSION, listener);
		}

		private void queryRestoredPurchases(PurchaseRequest request) {
			store.m_PurchaseClient.p(API_VERSION, e_2.IN_APP.e(), new RestoreListener(request, store));
		}
	}

	//
	// Internal Listener
	//

	// Receives the result of consuming a purchase
	private static class ConsumeListener implements h.i {
		/**
		 * One listener per receipt; every callback advances the queue once. The saved receipt is
		 * deleted on success, RESULT_ITEM_NOT_OWNED and g, and kept on other failures for the next
		 * replay.
		 */
		private final String receipt;
		private final KDStore store;

		ConsumeListener(String receipt, KDStore store) {
			this.receipt = receipt;
			this.store = store;
		}

		@Override
		public void a() {
			store.OnDependentExecuteDone();

			h.m(store.m_Context.getNative().getActivity());
		}

		@Override
		public void b(i purchaseData) {
			// Consume succeed.
			store.m_UnfinishedPurchases.edit().remove(receipt).commit();

			store.OnDependentExecuteDone();
		}

		@Override
		public void d() {
			Log.e(StoreLogID, "ConsumeListener RemoteException");
			store.OnDependentExecuteDone();
		}

		@Override
		public void e(f error) {
			Log.e(StoreLogID, "ConsumeListener onError, " + error.toString());

			// The queue advances before the retry is scheduled, so other work proceeds during the
			// wait and the retry joins the tail.
			store.OnDependentExecuteDone();

			if (error == f.RESULT_ITEM_NOT_OWNED) {
				// Sent consume, but already consumed.
				store.m_UnfinishedPurchases.edit().remove(receipt).commit();
				return;
			}

			if (error == f.RESULT_SERVICE_UNAVAILABLE) {
				// Wait and retry later.
				final i purchaseData = CreatePurchaseDataFromReceipt(receipt);

				if (purchaseData == null) {
					return;
				}

				// The retry rebuilds the purchase data from the stored receipt and reuses this
				// listener, so its result clears the same key.
				new Handler().postDelayed(() -> consumeLater(purchaseData, ConsumeListener.this), 1000);
			}
		}

		@Override
		public void g() {
			Log.e(StoreLogID, "ConsumeListener SecurityException");
			store.m_UnfinishedPurchases.edit().remove(receipt).commit();
			store.OnDependentExecuteDone();
		}

		private void consumePurchase(i purchaseData, ConsumeListener listener) {
			store.m_PurchaseClient.d(API_VERSION, purchaseData, listener);
		}

		private void consumeLater(i purchaseData, ConsumeListener listener) {
			store.DependentExecute(() -> consumePurchase(purchaseData, listener));
		}
	}

	//
	// Internal Listener
	//

	private static class PurchaseListener implements h.m_2 {

		/**
		 * Records the outcome only: b stores the data with state 0, RESULT_USER_CANCELED gives
		 * state 3, and other failures give state 1 with a description.
		 */
		private final PurchaseRequest request;
		private final KDStore store;

		PurchaseListener(PurchaseRequest request, KDStore store) {
			this.request = request;
			this.store = store;
		}

		@Override
		public void a() {
			request.setResult(1, "Need update or install ONEstore service");
			h.m(store.m_Context.getNative().getActivity());
		}

		@Override
		public void b(i purchaseData) {
			request.setPurchaseData(purchaseData);
			request.setResult(0, null);
		}

		@Override
		public void d() {
			request.setResult(1, store.m_Context.getString("service_unavailable"));
		}

		@Override
		public void e(f error) {
			if (error == f.RESULT_USER_CANCELED) {
				request.setResult(3, store.m_Context.getString("purchase_canceled"));

			} else {
				request.setResult(1, store.GetErrorDescription(error));
			}
		}

		@Override
		public void g() {
			request.setResult(1, "Fatal error");
		}
	}

	//
	// Internal Listener
	//

	private static class ServiceListener implements h.q_2 {
		/**
		 * Each onConnected starts a billing check with a fresh BillingListener; a delegates to
		 * BillingListener.a and disconnects are ignored.
		 */
		KDStore store;

		ServiceListener(KDStore store) {
			this.store = store;
		}

		@Override
		public void a() {
			new BillingListener(store).a();
		}

		@Override
		public void onConnected() {
			store.m_PurchaseClient.i(API_VERSION, new BillingListener(store));
		}

		@Override
		public void onDisconnected() {
		}
	}

	//
	// Internal Listener
	//

	private static class ProductQueryListener implements h.n_2 {
		/**
		 * Not final because queryNextProduct reuses this listener for the next ID and swaps that
		 * ID in.
		 */
		private String productId;
		private final KDStore store;

		ProductQueryListener(String productId, KDStore store) {
			this.productId = productId;
			this.store = store;
		}

		@Override
		public void a() {
			store.m_ProductRequests.remove(productId);

			h.m(store.m_Context.getNative().getActivity());
		}

		@Override
		public void c(List products) {
			store.m_ProductRequests.remove(productId);

			// An empty answer records the asked ID as missing; otherwise each detail is stored
			// under its own ID, so an ID not returned stays absent and can be queried again.
			if (products.size() == 0) {
				store.m_Products.put(productId, null);
			} else {
				for (c1.g_2 details : (List<c1.g_2>) products) {
					store.m_Products.put(details.g(), new StoreProduct(details));
				}
			}

			// Query for the next product ID continuously.
			queryNextProduct();
		}

		@Override
		public void d() {
			store.m_ProductRequests.remove(productId);
			store.m_Products.put(productId, null);

			// Query for the next product ID continuously.
			queryNextProduct();
		}

		@Override
		public void e(f error) {
			Log.e(StoreLogID, "QueryProductsListener " + productId + " onError: " + error.toString());

			store.m_ProductRequests.remove(productId);

			// Only RESULT_ITEM_UNAVAILABLE is cached as missing; other errors leave the ID absent
			// so a later GetProduct asks again.
			if (error == f.RESULT_ITEM_UNAVAILABLE) {
				store.m_Products.put(productId, null);
			}

			// Query for the next product ID continuously.
			queryNextProduct();
		}

		@Override
		public void g() {
			Log.e(StoreLogID, "QueryProductsListener SecurityException");

			store.m_ProductRequests.remove(productId);
			store.m_Products.put(productId, null);

			// Query for the next product ID continuously.
			queryNextProduct();
		}

		private void queryNextProduct() {
			if (store.m_ProductRequests.isEmpty()) {
				return;
			}

			// The answered ID was removed above, so the head is the oldest waiting ID.
			productId = store.m_ProductRequests.get(0);
			final ArrayList<String> productIdList = new ArrayList<>();
			productIdList.add(productId);

			final String productType = e_2.ALL.e();
			store.m_PurchaseClient.n(API_VERSION, productIdList, productType, this);
		}
	}

	//
	// Internal Listener
	//

	// Receives the purchase history queried for restoring purchases.
	private static class RestoreListener implements h.o_2 {
		private final PurchaseRequest request;
		private final KDStore store;
		/**
		 * False during the IN_APP pass and true during the AUTO pass; only the second pass
		 * completes the outer request with state 2.
		 */
		private boolean queried = false;

		RestoreListener(PurchaseRequest request, KDStore store) {
			this.request = request;
			this.store = store;
		}

		@Override
		public void a() {
			finishWithError(store.m_Context.getString("service_unavailable"));

			h.m(store.m_Context.getNative().getActivity());
		}

		@Override
		public void d() {
			finishWithError(store.m_Context.getString("service_unavailable"));
		}

		@Override
		public void e(f error) {
			Log.e(StoreLogID, "QueryPurchaseListener onError, " + error.toString());
			finishWithError(store.GetErrorDescription(error));
		}

		@Override
		public void f(List purchaseDatas, String continuationToken) {
			// Each returned purchase is reported as its own request with state 2 and its purchase
			// data, apart from the outer request.
			for (i purchaseData : (List<i>) purchaseDatas) {
				final PurchaseRequest item = new PurchaseRequest(purchaseData.m());
				item.setPurchaseData(purchaseData);
				item.setResult(2, null);

				store.m_Context.onRequestStateChanged(item);
			}

			if (queried) {
				request.setResult(2, null);
				store.m_Context.onRequestStateChanged(request);
				store.OnDependentExecuteDone();
				return;
			}

			// Also check auto renewable items.
			queried = true;
			// The AUTO query is appended before this pass is marked done, so it runs after
			// anything already waiting rather than ahead of it.
			store.DependentExecute(() -> queryAutoPurchases(RestoreListener.this));
			store.OnDependentExecuteDone();
		}

		@Override
		public void g() {
			finishWithError("Fatal error");
		}

		/**
		 * A failure in either pass fails the outer request with state 1 and still advances the
		 * queue.
		 */
		private void finishWithError(String errorMessage) {
			request.setResult(1, errorMessage);
			store.m_Context.onRequestStateChanged(request);
			store.OnDependentExecuteDone();
		}

		private void queryAutoPurchases(RestoreListener listener) {
			store.m_PurchaseClient.p(API_VERSION, e_2.AUTO.e(), listener);
		}
	}
}
