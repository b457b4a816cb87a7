package com.app.dfjy.std.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a raw JSON envelope {code, msg, data}: a success code with a data object hands
 * on that object, anything else the code and message. onFinish runs after either, and after a transport error.
 */
public abstract class HttpOberver extends DisposableObserver<JsonObject> {

    public abstract void onResultSucceed(JsonObject result);

    public abstract void onFailure(int failedCode, String msg);

    public void onFinish() {
    }

    @Override
    public void onNext(JsonObject json) {
        int code = json.has("code") && !json.get("code").isJsonNull() ? json.get("code").getAsInt() : -1;
        JsonElement data = json.get("data");
        if (code == HttpConnect.REQUEST_CODE && data != null && data.isJsonObject()) {
            onResultSucceed(data.getAsJsonObject());
        } else {
            JsonElement msg = json.get("msg");
            onFailure(code, msg != null && !msg.isJsonNull() ? msg.getAsString() : "");
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onFailure(-1, String.valueOf(e.getMessage()));
        onFinish();
    }

    @Override
    public void onComplete() {
    }
}
