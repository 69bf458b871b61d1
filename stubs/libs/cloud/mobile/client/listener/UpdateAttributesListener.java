// Stands in for cloud.mobile.client.listener.UpdateAttributesListener (proprietary SNS push client).
package cloud.mobile.client.listener;

public interface UpdateAttributesListener {
    void onAttributesUpdated();

    void onError(String errorMessage);
}
