/*
 * Callback interface whose single method receives a jsoup Element.
 */
package com.jalvabex.novelfetcher.parser.elements;

import org.jsoup.nodes.Element;

public interface FilterProgress {
    void didMatch(Element element);
}
