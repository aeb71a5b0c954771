/*
 * Collects the settings for one load (model, listeners, transition, thumbnail and error builders,
 * plus inherited options) and turns them into a tree of requests attached to an ImageTarget. into2
 * and submitSize both reach intoRequest, which requires that setModel, load2 or loadUrl was called
 * first. It then builds the tree through buildRequest, buildRequestTree, buildRequestWithThumbnail
 * and createSingleRequest. An error builder wraps the main subtree in a ChainedRequest, and a
 * thumbnail builder or a size multiplier pairs the full request with a thumbnail under a
 * RequestCoordinatorPair. The finished tree either yields to an equivalent request already on the
 * target, or replaces it and is tracked by the RequestManager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.SingleRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Builds and executes requests that load a resource into an {@link ImageTarget}.
 *
 * @param <TranscodeType> The type of resource that will be provided to the
 *                        {@link ImageTarget}.
 */
public class RequestBuilder<TranscodeType> extends OptionsBase<RequestBuilder<TranscodeType>>
        implements Cloneable, Chainable<RequestBuilder<TranscodeType>> {
    static {
        new QueryBuilder()
                .setDiskCacheStrategy(CacheStrategy.DATA)
                .setPriority(Priority.LOW)
                .setTransitionDisabled(true);
    }

    public final Context context;

    public final RequestManager requestManager;
    public final Class<TranscodeType> transcodeClass;
    public final ImageContext glideContext;

    /**
     * Starts as the RequestManager's entry for transcodeClass. Each single request built from this
     * builder calls its create() for its own transition, and clone gives the copy a separate
     * instance.
     */
    public TransitionFactory<?, ? super TranscodeType> transitionOptions;
    public Object model;
    /**
     * Kept apart from model so that a null model still counts as set; intoRequest refuses only a
     * builder on which setModel was never called.
     */
    public boolean modelSet;
    /**
     * Stays null until the first non-null listener is added. The same list object is then handed
     * to every single request this builder creates.
     */
    public List<ResourceLoadListener<TranscodeType>> requestListeners;
    /**
     * When set, this takes precedence over thumbnailMultiplier in buildRequestWithThumbnail, and
     * it may carry its own thumbnail and error builders.
     */
    public RequestBuilder<TranscodeType> thumbnailBuilder;
    public Float thumbnailMultiplier;
    /**
     * When set, buildRequestTree places the whole main subtree under a ChainedRequest, paired with
     * a request built from this builder.
     */
    public RequestBuilder<TranscodeType> errorBuilder;

    // Set while the thumbnail request tree is being built.
    public boolean inThumbnailRequest;

    /**
     * On a builder used as a thumbnail, true means the parent's transition replaces this builder's
     * own transitionOptions.
     */
    public boolean useDefaultTransition = true;

    @SuppressLint("CheckResult")
    public RequestBuilder(
            ComponentContainer glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        this.transitionOptions = requestManager.getRegistry(transcodeClass);
        this.glideContext = glide.getImageContext();

        // The defaults come from the RequestManager in this order: its listeners are appended
        // first, then its default options are merged through applyOptions, which rejects null.
        addDefaultListeners(requestManager.getDefaultRequestListeners());
        applyOptions(requestManager.getDefaultRequestOptions());
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("CheckResult")
    public final void addDefaultListeners(
            List<ResourceLoadListener<Object>> defaultRequestListeners) {
        // The cast is unchecked: listeners typed for Object are stored as TranscodeType listeners,
        // and addListener drops any null entry.
        for (ResourceLoadListener<Object> listener : defaultRequestListeners) {
            addListener((ResourceLoadListener<TranscodeType>) listener);
        }
    }

    /**
     * Sets the model to the given argument.
     *
     * @param model A model representing the resource you want to load.
     */
    public final RequestBuilder<TranscodeType> setModel(Object model) {
        this.model = model;
        modelSet = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilder<TranscodeType> applyOptions(OptionsBase<?> other) {
        Preconditions2.checkNotNull(other);
        return super.applyOptions(other);
    }

    /**
     * Submit the request to load the image with a specified size.
     *
     * @param width  The desired width in pixels.
     * @param height The desired height in pixels.
     */
    public FutureResult<TranscodeType> submitSize(int width, int height) {
        // The RequestFuture serves as both target and listener. The direct executor runs callbacks
        // on the thread that finishes the load instead of posting them to the main thread.
        final RequestFuture<TranscodeType> target = new RequestFuture<>(width, height);
        return intoWithExecutor(target, target, Executors2.directExecutor());
    }

    /**
     * Adds a {@link ResourceLoadListener} to be notified of the load. A null listener is ignored.
     *
     * @param listener The listener to be called when the resource load completes.
     * @return This request builder.
     */
    public RequestBuilder<TranscodeType> addListener(ResourceLoadListener<TranscodeType> listener) {
        if (listener != null) {
            if (requestListeners == null) {
                requestListeners = new ArrayList<>();
            }
            requestListeners.add(listener);
        }
        return this;
    }

    public final RecyclableTask buildRequestWithThumbnail(
            ImageTarget<TranscodeType> target,
            ResourceLoadListener<TranscodeType> targetListener,
            ItemContainer parentCoordinator,
            TransitionFactory<?, ? super TranscodeType> transitionOptions,
            Priority priority,
            int overrideWidth,
            int overrideHeight,
            OptionsBase<?> requestOptions,
            Executor callbackExecutor) {
        if (thumbnailBuilder != null) {
            // Recursive case: contains a potentially recursive thumbnail request builder.
            if (inThumbnailRequest) {
                // inThumbnailRequest is true only while this builder is building its own thumbnail
                // subtree. Seeing it here means the thumbnail chain led back to this same builder,
                // and throwing stops what would otherwise be endless recursion.
                throw new IllegalStateException("You cannot use a request as both the main request and a "
                        + "thumbnail, consider using clone() on the request(s) passed to thumbnail()");
            }

            TransitionFactory<?, ? super TranscodeType> thumbTransitionOptions =
                    thumbnailBuilder.transitionOptions;

            // Apply our transition by default to thumbnail requests but avoid overriding custom options
            // that may have been applied on the thumbnail request explicitly.
            if (thumbnailBuilder.useDefaultTransition) {
                thumbTransitionOptions = transitionOptions;
            }

            // A thumbnail without its own priority runs one step above the main request; for
            // example, a NORMAL main request gives a HIGH thumbnail.
            Priority thumbPriority =
                    thumbnailBuilder.hasPriority()
                            ? thumbnailBuilder.getPriority()
                            : getNextPriority(priority);

            int thumbOverrideWidth = thumbnailBuilder.getOverrideWidth();
            int thumbOverrideHeight = thumbnailBuilder.getOverrideHeight();
            // The thumbnail keeps its own override size unless the main request has valid override
            // dimensions and the thumbnail set none. In that case it copies the size from
            // requestOptions, so a 200x100 main request gives a 200x100 thumbnail.
            if (Utils.areValidSizes(overrideWidth, overrideHeight)
                    && !thumbnailBuilder.isOverrideDimensionSet()) {
                thumbOverrideWidth = requestOptions.getOverrideWidth();
                thumbOverrideHeight = requestOptions.getOverrideHeight();
            }

            // The pair coordinator sits under parentCoordinator, acts as parent of both the full
            // and the thumbnail request, and is returned in their place.
            RequestCoordinatorPair coordinator = new RequestCoordinatorPair(parentCoordinator);
            RecyclableTask fullRequest =
                    createSingleRequest(
                            target,
                            targetListener,
                            requestOptions,
                            coordinator,
                            transitionOptions,
                            priority,
                            overrideWidth,
                            overrideHeight,
                            callbackExecutor);
            // The flag is raised only around the recursive build, so any re-entry into this
            // builder during that build hits the check above.
            inThumbnailRequest = true;
            // Recursively generate thumbnail requests.
            RequestBuilder<TranscodeType> thumbnailBuilder = this.thumbnailBuilder;
            // The thumbnail builder passes itself as requestOptions, so its own options, model and
            // listeners apply, and it may add error and thumbnail nodes of its own.
            RecyclableTask thumbRequest =
                    thumbnailBuilder.buildRequestTree(
                            target,
                            targetListener,
                            coordinator,
                            thumbTransitionOptions,
                            thumbPriority,
                            thumbOverrideWidth,
                            thumbOverrideHeight,
                            thumbnailBuilder,
                            callbackExecutor);
            inThumbnailRequest = false;
            coordinator.setRequests(fullRequest, thumbRequest);
            return coordinator;
        } else if (thumbnailMultiplier != null) {
            // Base case: thumbnail multiplier generates a thumbnail request, but cannot recurse.
            RequestCoordinatorPair coordinator = new RequestCoordinatorPair(parentCoordinator);
            RecyclableTask fullRequest =
                    createSingleRequest(
                            target,
                            targetListener,
                            requestOptions,
                            coordinator,
                            transitionOptions,
                            priority,
                            overrideWidth,
                            overrideHeight,
                            callbackExecutor);

            // The multiplier is applied to a clone of the main options. The thumbnail shares this
            // builder's model, target, listeners and override size with the full request, but gets
            // the next priority up, so LOW becomes NORMAL.
            OptionsBase<?> thumbnailOptions =
                    requestOptions.clone().setSizeMultiplier(thumbnailMultiplier);

            RecyclableTask thumbnailRequest =
                    createSingleRequest(
                            target,
                            targetListener,
                            thumbnailOptions,
                            coordinator,
                            transitionOptions,
                            getNextPriority(priority),
                            overrideWidth,
                            overrideHeight,
                            callbackExecutor);
            coordinator.setRequests(fullRequest, thumbnailRequest);
            return coordinator;
        } else {
            // Base case: no thumbnail.
            return createSingleRequest(
                    target,
                    targetListener,
                    requestOptions,
                    parentCoordinator,
                    transitionOptions,
                    priority,
                    overrideWidth,
                    overrideHeight,
                    callbackExecutor);
        }
    }

    /**
     * Sets the model to load.
     *
     * @param model The model representing the resource.
     * @return A RequestBuilder that can be used to continue configuring the load.
     */
    public RequestBuilder<TranscodeType> load2(Object model) {
        return setModel(model);
    }

    /**
     * Sets the model to load.
     *
     * @param string The model representing the image.
     * @return A RequestBuilder that can be used to continue configuring the load.
     */
    public RequestBuilder<TranscodeType> loadUrl(String string) {
        return setModel(string);
    }

    @Override
    @SuppressLint("CheckResult")
    public RequestBuilder<TranscodeType> clone() {
        @SuppressWarnings("unchecked")
        RequestBuilder<TranscodeType> result = (RequestBuilder<TranscodeType>) super.clone();
        // The copy gets its own transition options and its own listener list, so adding a listener
        // to one builder leaves the other's list untouched; a null list stays null.
        result.transitionOptions = result.transitionOptions.clone();
        if (result.requestListeners != null) {
            result.requestListeners = new ArrayList<>(result.requestListeners);
        }
        return result;
    }

    /**
     * Sets the {@link ImageTarget} that the result of the load will be sent to, and returns
     * the given {@link ImageTarget}.
     *
     * @param target The ImageTarget to load the resource into.
     * @return The given ImageTarget.
     */
    public <Y extends ImageTarget<TranscodeType>> Y into2(Y target) {
        // Unlike submitSize, this uses the main-thread executor and no target listener.
        return intoWithExecutor(target, /*targetListener=*/ null, Executors2.mainExecutor());
    }

    public <Y extends ImageTarget<TranscodeType>> Y intoWithExecutor(
            Y target,
            ResourceLoadListener<TranscodeType> targetListener,
            Executor callbackExecutor) {
        // This builder is passed as the options, so the request uses the options configured on it.
        return intoRequest(target, targetListener, this, callbackExecutor);
    }

    public final <Y extends ImageTarget<TranscodeType>> Y intoRequest(
            Y target,
            ResourceLoadListener<TranscodeType> targetListener,
            OptionsBase<?> options,
            Executor callbackExecutor) {
        Preconditions2.checkNotNull(target);
        // The model check runs after the null check on target and before anything is built, so a
        // builder without a model never touches the target.
        if (!modelSet) {
            throw new IllegalArgumentException("You must call #load() before calling #into()");
        }

        RecyclableTask request = buildRequest(target, targetListener, options, callbackExecutor);

        RecyclableTask previous = target.getRequest();
        // If the new request is equivalent to the target's current one, the new request is
        // recycled and the previous one is kept. The exception is when canReuse holds, meaning
        // transitions are disabled and the previous request reports ready; only then does the new
        // request replace it.
        if (request.isSameAs(previous) && !canReuse(options, previous)) {
            // Keep the previous equivalent request and restart it unless it is already running.
            request.recycle();
            // The previous request is started again only when it is not already running, so a load
            // in progress is left alone.
            if (!Preconditions2.checkNotNull(previous).isRunning()) {
                previous.start2();
            }
            return target;
        }

        // The target's old request is cleared through the RequestManager before the new one is
        // attached. Tracking comes last, once the target holds the new request.
        requestManager.clear(target);
        target.setRequest(request);
        requestManager.track(target, request);

        return target;
    }

    public final boolean canReuse(OptionsBase<?> options, RecyclableTask previous) {
        // True only when the options disable transitions and the previous request is ready. In
        // that case intoRequest installs the new request instead of keeping the equivalent
        // previous one.
        return !options.isTransitionEnabled() && previous.isReady();
    }

    @Deprecated
    public FutureResult<TranscodeType> submitSizeLegacy(
            int width, int height) {
        return submitSize(width, height);
    }

    public final Priority getNextPriority(Priority current) {
        // Raises priority by one step: LOW to NORMAL, NORMAL to HIGH, and both HIGH and IMMEDIATE
        // to IMMEDIATE. A null current throws NullPointerException from the switch, and the
        // default message shows this builder's getPriority() rather than current.
        switch (current) {
            case LOW:
                return Priority.NORMAL;
            case NORMAL:
                return Priority.HIGH;
            case HIGH:
            case IMMEDIATE:
                return Priority.IMMEDIATE;
            default:
                throw new IllegalArgumentException("unknown priority: " + getPriority());
        }
    }

    public final RecyclableTask buildRequest(
            ImageTarget<TranscodeType> target,
            ResourceLoadListener<TranscodeType> targetListener,
            OptionsBase<?> requestOptions,
            Executor callbackExecutor) {
        // The root of the tree has no parent coordinator. It takes its priority and override size
        // from requestOptions, and its transition from this builder.
        return buildRequestTree(
                target,
                targetListener,
                /*parentCoordinator=*/ null,
                transitionOptions,
                requestOptions.getPriority(),
                requestOptions.getOverrideWidth(),
                requestOptions.getOverrideHeight(),
                requestOptions,
                callbackExecutor);
    }

    public final RecyclableTask buildRequestTree(
            ImageTarget<TranscodeType> target,
            ResourceLoadListener<TranscodeType> targetListener,
            ItemContainer parentCoordinator,
            TransitionFactory<?, ? super TranscodeType> transitionOptions,
            Priority priority,
            int overrideWidth,
            int overrideHeight,
            OptionsBase<?> requestOptions,
            Executor callbackExecutor) {
        // Build the error coordinator first if necessary so it becomes the parent coordinator.
        ChainedRequest errorRequestCoordinator = null;
        // Creating the error coordinator first makes it the parent of the whole main subtree,
        // thumbnails included.
        if (errorBuilder != null) {
            errorRequestCoordinator =
                    new ChainedRequest(parentCoordinator);
            parentCoordinator = errorRequestCoordinator;
        }

        RecyclableTask mainRequest =
                buildRequestWithThumbnail(
                        target,
                        targetListener,
                        parentCoordinator,
                        transitionOptions,
                        priority,
                        overrideWidth,
                        overrideHeight,
                        requestOptions,
                        callbackExecutor);

        // Without an error builder, the main subtree itself is returned as the root, with no extra
        // coordinator.
        if (errorRequestCoordinator == null) {
            return mainRequest;
        }

        int errorOverrideWidth = errorBuilder.getOverrideWidth();
        int errorOverrideHeight = errorBuilder.getOverrideHeight();
        // The error request follows the same size rule as thumbnails: it inherits the override
        // size from requestOptions only when the main size is valid and the error builder set
        // none.
        if (Utils.areValidSizes(overrideWidth, overrideHeight)
                && !errorBuilder.isOverrideDimensionSet()) {
            errorOverrideWidth = requestOptions.getOverrideWidth();
            errorOverrideHeight = requestOptions.getOverrideHeight();
        }

        // The error builder uses its own transition, priority and options, so unlike a thumbnail
        // its priority is not raised from the main one.
        RecyclableTask errorRequest =
                errorBuilder.buildRequestTree(
                        target,
                        targetListener,
                        errorRequestCoordinator,
                        errorBuilder.transitionOptions,
                        errorBuilder.getPriority(),
                        errorOverrideWidth,
                        errorOverrideHeight,
                        errorBuilder,
                        callbackExecutor);
        errorRequestCoordinator.setRequests(mainRequest, errorRequest);
        return errorRequestCoordinator;
    }

    public final RecyclableTask createSingleRequest(
            ImageTarget<TranscodeType> target,
            ResourceLoadListener<TranscodeType> targetListener,
            OptionsBase<?> requestOptions,
            ItemContainer requestCoordinator,
            TransitionFactory<?, ? super TranscodeType> transitionOptions,
            Priority priority,
            int overrideWidth,
            int overrideHeight,
            Executor callbackExecutor) {
        // Each single request gets a fresh transition from transitionOptions.create(), plus this
        // builder's model and transcodeClass and the same requestListeners list object, which may
        // be null.
        return SingleRequest.obtain(
                context,
                glideContext,
                model,
                transcodeClass,
                requestOptions,
                overrideWidth,
                overrideHeight,
                priority,
                target,
                targetListener,
                requestListeners,
                requestCoordinator,
                glideContext.getDefaultRequestOptions(),
                transitionOptions.create(),
                callbackExecutor);
    }
}
