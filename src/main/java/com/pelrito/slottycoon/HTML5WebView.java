package com.pelrito.slottycoon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.Map;

//A WebView with JavaScript and DOM storage, reporting each visited URL (hash routes included) to OnPageFinished
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class HTML5WebView extends WebView {

    public HTML5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(this, "Android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                OnPageFinished(view, url, isReload);
            }
        });
    }

    public void OnPageFinished(WebView view, String url, boolean isReload) {
    }

    @JavascriptInterface
    public void OnData(String txt) {
    }

    //The result comes JSON-encoded, as evaluateJavascript gives it
    public void ExecuteJavascript(String script, AsyncResponse<String> callback) {
        evaluateJavascript(script, callback::onTaskCompleted);
    }

    public void ClickElement(String xpath, AsyncResponse<String> callback) {
        ClickElements(new String[]{xpath}, callback);
    }

    //Clicks the first node of each XPath; the result is how many were found
    public void ClickElements(String[] xpaths, AsyncResponse<String> callback) {
        JsonArray paths = new JsonArray();
        for (String xpath : xpaths)
            paths.add(xpath);
        ExecuteJavascript("(function(paths){var clicked=0;paths.forEach(function(p){" +
                "var node=document.evaluate(p,document,null,XPathResult.FIRST_ORDERED_NODE_TYPE,null).singleNodeValue;" +
                "if(node){node.click();clicked++;}});return clicked;})(" + paths + ")", callback);
    }

    //The values are JS literals; each [name=key] field is set through its prototype's native value setter
    //and gets bubbling input and change events, so that React's state follows
    public void UpdateReactComponents(Map<String, String> components, AsyncResponse<String> callback) {
        StringBuilder script = new StringBuilder("(function(){function update(name,value){" +
                "var field=document.querySelector('[name=\"'+name+'\"]');if(!field)return;" +
                "Object.getOwnPropertyDescriptor(Object.getPrototypeOf(field),'value').set.call(field,value);" +
                "field.dispatchEvent(new Event('input',{bubbles:true}));" +
                "field.dispatchEvent(new Event('change',{bubbles:true}));}");
        for (Map.Entry<String, String> component : components.entrySet())
            script.append("update(").append(new JsonPrimitive(component.getKey())).append(',').append(component.getValue()).append(");");
        ExecuteJavascript(script.append("})()").toString(), callback);
    }

    public void GetSessionID(AsyncResponse<String> callback) {
        ExecuteJavascript("(document.cookie.match(/(?:^|;\\s*)sessionid=([^;]*)/)||[])[1]||''", callback);
    }
}
