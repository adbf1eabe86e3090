/*
 * Applies a list of JsoupRule steps to one jsoup Element by reflection and gathers each non-null
 * return value into a JSONObject under the rule's key.
 */
package com.jalvabex.novelfetcher.parser.elements;

import com.jalvabex.novelfetcher.info.JsoupRule;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

public class ElementParser {
    public JSONObject parse(List<JsoupRule> rules, Element contentElement){
        JSONObject result =new JSONObject();
        for(JsoupRule rule: rules){
            try {
                // With a filter, only a public method taking exactly one String is looked up;
                // otherwise it is a public no-argument one. A rule that shares a key with an
                // earlier rule overwrites its value.
                if(rule.getFilterStr()!=null) {
                    Object value = Element.class.getMethod(rule.getMethod(), String.class).invoke(contentElement, rule.getFilterStr());
                    if (value != null)
                        result.put(rule.getJsonFormatKey(), value);
                }else{
                    Object value =  Element.class.getMethod(rule.getMethod()).invoke(contentElement);
                    if (value != null)
                        result.put(rule.getJsonFormatKey(), value);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
