/*
 * Makes a Retrofit client for a service interface, building a fresh RestAdapter on each call, so a
 * changed endpoint applies to the next service created.
 */
package mm.com.telenor.hsse.Helpers;

import retrofit.RestAdapter;

/**
 * Builds Retrofit services on the endpoint that the caller gives.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, String endpoint) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpoint).build();
        return restAdapter.create(serviceClass);
    }
}
