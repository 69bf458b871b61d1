// Stands in for cloud.mobile.client.listener.EndpointCreationListener (proprietary SNS push client).
package cloud.mobile.client.listener;

public interface EndpointCreationListener {
    void onEndpointCreated(String endpointArn);

    void onError(String errorMessage);
}
