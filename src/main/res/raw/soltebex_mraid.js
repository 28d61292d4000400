// MRAID 2.0 for the ads of com.soltebex: window.mraid for the ad, window.mraidBridge for the SDK.
// Calls from the ad go to the SDK through window.SolteBexMraidBridge.call(command, jsonParams).
(function () {
    if (window.mraid) {
        return;
    }
    var nativeBridge = window.SolteBexMraidBridge;
    var state = 'loading';
    var viewable = false;
    var placementType = 'inline';
    var listeners = {};
    var supported = {};
    var screenSize = {width: 0, height: 0};
    var maxSize = {width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
    var resizeProperties = null;

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            try {
                list[i].apply(null, args);
            } catch (e) {
                // one failing listener does not stop the others
            }
        }
    }

    function call(command, params) {
        if (nativeBridge) {
            nativeBridge.call(command, JSON.stringify(params || {}));
        }
    }

    function copy(object) {
        return JSON.parse(JSON.stringify(object));
    }

    window.mraid = {
        getVersion: function () { return '2.0'; },
        getState: function () { return state; },
        getPlacementType: function () { return placementType; },
        isViewable: function () { return viewable; },
        supports: function (feature) { return supported[feature] === true; },
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            var list = listeners[event] || [];
            for (var i = list.length - 1; i >= 0; i--) {
                if (!listener || list[i] === listener) {
                    list.splice(i, 1);
                }
            }
        },
        open: function (url) { call('open', {url: url}); },
        close: function () { call('close'); },
        expand: function (url) {
            if (placementType === 'interstitial' || state === 'expanded') {
                fire('error', ['expand is not allowed now', 'expand']);
                return;
            }
            call('expand', {url: url || ''});
        },
        resize: function () {
            if (!resizeProperties) {
                fire('error', ['resize properties are not set', 'resize']);
                return;
            }
            call('resize', resizeProperties);
        },
        useCustomClose: function (useCustomClose) {
            expandProperties.useCustomClose = !!useCustomClose;
            call('useCustomClose', {useCustomClose: !!useCustomClose});
        },
        getExpandProperties: function () { return copy(expandProperties); },
        setExpandProperties: function (properties) {
            for (var key in properties) {
                expandProperties[key] = properties[key];
            }
            if ('useCustomClose' in properties) {
                mraid.useCustomClose(properties.useCustomClose);
            }
        },
        getResizeProperties: function () { return resizeProperties ? copy(resizeProperties) : null; },
        setResizeProperties: function (properties) {
            if (!properties || !(properties.width >= 50) || !(properties.height >= 50)) {
                fire('error', ['resize properties need a width and height of 50 or more', 'setResizeProperties']);
                return;
            }
            resizeProperties = {
                width: properties.width, height: properties.height,
                offsetX: properties.offsetX || 0, offsetY: properties.offsetY || 0,
                customClosePosition: properties.customClosePosition || 'top-right',
                allowOffscreen: properties.allowOffscreen !== false
            };
        },
        getOrientationProperties: function () { return copy(orientationProperties); },
        setOrientationProperties: function (properties) {
            for (var key in properties) {
                orientationProperties[key] = properties[key];
            }
            call('setOrientationProperties', orientationProperties);
        },
        getScreenSize: function () { return copy(screenSize); },
        getMaxSize: function () { return copy(maxSize); },
        getDefaultPosition: function () { return copy(defaultPosition); },
        getCurrentPosition: function () { return copy(currentPosition); },
        storePicture: function (url) { call('storePicture', {url: url}); },
        createCalendarEvent: function (event) { call('createCalendarEvent', {event: JSON.stringify(event)}); },
        playVideo: function (url) { call('playVideo', {url: url}); }
    };

    window.mraidBridge = {
        setPlacementType: function (type) { placementType = type; },
        setSupports: function (features) { supported = features; },
        setScreenSize: function (width, height) {
            screenSize = {width: width, height: height};
            maxSize = {width: width, height: height};
        },
        setPosition: function (x, y, width, height) {
            var changed = currentPosition.width !== width || currentPosition.height !== height;
            currentPosition = {x: x, y: y, width: width, height: height};
            if (state === 'loading' || state === 'default') {
                defaultPosition = copy(currentPosition);
            }
            if (changed && state !== 'loading') {
                fire('sizeChange', [width, height]);
            }
        },
        setState: function (newState) {
            var wasLoading = state === 'loading';
            state = newState;
            if (!wasLoading) {
                fire('stateChange', [state]);
            }
        },
        setViewable: function (isViewable) {
            if (viewable !== isViewable) {
                viewable = isViewable;
                fire('viewableChange', [viewable]);
            }
        },
        fireReady: function () { fire('ready', []); },
        fireError: function (message, action) { fire('error', [message, action]); }
    };
})();
