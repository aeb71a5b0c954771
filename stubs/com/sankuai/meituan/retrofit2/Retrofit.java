// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.AUTODOWNGRADE;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns an interface whose methods carry @GET or @POST into calls: create returns an
 * implementation whose methods return a Call for the request that their annotations describe.
 */
public class Retrofit {
    private final String baseUrl;
    private final RawCall.Factory callFactory;
    private final GsonConverterFactory converter;
    private final List<Interceptor> interceptors;

    Retrofit(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.callFactory = builder.callFactory;
        this.converter = builder.converter;
        this.interceptors = new ArrayList<>(builder.interceptors);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return new ServiceCall<Object>(method, args == null ? new Object[0] : args);
            }
        });
    }

    /**
     * The request that method and its arguments describe.
     */
    Request buildRequest(Method method, Object[] args) throws IOException {
        String httpMethod;
        String path;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            httpMethod = "GET";
            path = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            path = post.value();
        } else {
            throw new IllegalArgumentException(method.getName() + ": no @GET or @POST");
        }
        RequestBody body = null;
        StringBuilder query = new StringBuilder();
        List<String[]> headers = new ArrayList<>();
        Headers fixed = method.getAnnotation(Headers.class);
        if (fixed != null) {
            for (String header : fixed.value()) {
                int colon = header.indexOf(':');
                headers.add(new String[]{header.substring(0, colon).trim(), header.substring(colon + 1).trim()});
            }
        }
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    path = (String) args[i];
                } else if (annotation instanceof Body) {
                    body = (RequestBody) args[i];
                } else if (annotation instanceof QueryMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        query.append(query.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                } else if (annotation instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        headers.add(new String[]{String.valueOf(entry.getKey()), String.valueOf(entry.getValue())});
                    }
                }
            }
        }
        String url = new URL(new URL(baseUrl), path).toString();
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        Request.Builder builder = new Request.Builder().url(url).method(httpMethod, body);
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1]);
        }
        return builder.build();
    }

    /**
     * Runs request through the interceptors, in the order they were added, then the call factory.
     */
    RawResponse send(Request request) throws IOException {
        return new InterceptorChain(0, request).proceed(request);
    }

    final class InterceptorChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        InterceptorChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new InterceptorChain(index + 1, request));
            }
            return callFactory.get(request).execute();
        }
    }

    final class ServiceCall<T> implements Call<T> {
        private final Method method;
        private final Object[] args;
        private boolean executed;

        ServiceCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @SuppressWarnings("unchecked")
        @Override
        public synchronized Response<T> execute() throws IOException {
            if (executed) {
                throw new IllegalStateException("Already executed");
            }
            executed = true;
            Request request = buildRequest(method, args);
            RawResponse raw;
            try {
                raw = send(request);
            } catch (IOException e) {
                // An https request marked @AUTODOWNGRADE is tried once more over http.
                if (method.getAnnotation(AUTODOWNGRADE.class) == null || !request.url().startsWith("https:")) {
                    throw e;
                }
                raw = send(request.newBuilder().url("http:" + request.url().substring("https:".length())).build());
            }
            T body = null;
            if (raw.code() / 100 == 2 && raw.body() != null) {
                Type type = method.getGenericReturnType();
                Type bodyType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
                body = (T) converter.convert(raw.body(), bodyType);
            }
            return new Response<T>(raw.code(), raw.reason(), raw.url(), body);
        }

        @Override
        public Call<T> clone() {
            return new ServiceCall<T>(method, args);
        }
    }

    public static class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private GsonConverterFactory converter;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.Factory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        public Builder addConverterFactory(GsonConverterFactory converter) {
            this.converter = converter;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("baseUrl == null");
            }
            if (callFactory == null) {
                callFactory = UrlConnectionCallFactory.create();
            }
            if (converter == null) {
                converter = GsonConverterFactory.create();
            }
            return new Retrofit(this);
        }
    }
}
