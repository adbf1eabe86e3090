/*
 * Adds XPath machinery to BaseContentParser: init stores the input string, makes a new XPath and
 * wraps the string's UTF-8 bytes in an InputSource, which subclasses then query.
 */
package com.jalvabex.novelfetcher.parser;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public abstract class BaseXPathParser extends BaseContentParser  {
    private String inputString;
    private XPath xPath;
    private InputSource inputSource;

    public InputSource getInputSource() {
        return inputSource;
    }

    public String getInputString() {
        return inputString;
    }

    public XPath getxPath() {
        return xPath;
    }

    /**
     * Call this before getxPath or getInputSource, which stay null until then; the InputSource
     * reads a one-time byte stream, so each parse needs its own init.
     */
    public void init(@NonNull String inputString){
        this.inputString = inputString;
        this.xPath = XPathFactory.newInstance().newXPath();
        this.inputSource = new InputSource(new ByteArrayInputStream(inputString.getBytes(StandardCharsets.UTF_8)));
    }
    public void setInputSource(InputSource inputSource) {
        this.inputSource = inputSource;
    }

    public void setInputString(String inputString) {
        this.inputString = inputString;
    }

    public void setxPath(XPath xPath) {
        this.xPath = xPath;
    }


}
