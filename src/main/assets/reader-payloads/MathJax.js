// Requested for documents with MathML; the WebView renders MathML itself, so nothing is loaded.
