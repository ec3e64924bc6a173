// The reader page: shows the book's spine items one at a time in an iframe, split into pages with
// CSS columns, and answers the ReadiumSDK.reader calls of ReadiumJSApiNew. It reports to the app
// through window.LauncherUI. Positions are content CFIs such as "/4/2/1:10".
(function () {
    'use strict';
    var FONTS = [null, 'Bitter-Regular.otf', 'DroidSerif-Regular.ttf', 'LiberationSans-Regular.ttf', 'OpenDyslexic-Regular.otf'];
    var MARGIN = 20;
    var frame, doc, pkg = null, spine = [], settings = {};
    var index = -1, page = 0, pages = 1, map = null, counting = false, countRun = 0;
    var highlights = {};

    function call(name) {
        var ui = window.LauncherUI;
        if (ui && ui[name]) {
            try {
                return ui[name].apply(ui, Array.prototype.slice.call(arguments, 1));
            } catch (e) {
                console.error(name + ': ' + e);
            }
        }
    }

    // The app defers its calls with $(document).ready.
    window.$ = function () {
        return {ready: function (fn) {
            if (document.readyState === 'loading') document.addEventListener('DOMContentLoaded', fn); else fn();
        }};
    };
    navigator.epubReadingSystem = {name: 'Reader', version: '1.0', layoutStyle: 'paginated',
        hasFeature: function (f) { return f === 'dom-manipulation' || f === 'layout-changes'; }};

    function width() { return window.innerWidth; }
    function height() { return window.innerHeight; }
    function gap() { return settings.columnGap || 20; }
    function isFixed() {
        return !!pkg && (pkg.rendition_layout === 'pre-paginated' ||
            (spine[index] && spine[index].rendition_layout === 'pre-paginated'));
    }
    function ltr() { return !pkg || pkg.spine.direction !== 'rtl'; }
    function spineIndex(idref) {
        for (var i = 0; i < spine.length; i++) if (spine[i].idref === idref) return i;
        return -1;
    }

    // --- CFI ---
    function stepsTo(node) {
        var steps = [];
        while (node && node !== doc.documentElement && node.parentNode) {
            var k = 0;
            for (var c = node.parentNode.firstChild; c && c !== node; c = c.nextSibling) if (c.nodeType === 1) k++;
            steps.unshift(node.nodeType === 1 ? 2 * (k + 1) : 2 * k + 1);
            node = node.parentNode;
        }
        return '/' + steps.join('/');
    }
    function pointCfi(node, offset) {
        if (node.nodeType === 3) {
            for (var p = node.previousSibling; p && p.nodeType !== 1; p = p.previousSibling) if (p.nodeType === 3) offset += p.length;
            return stepsTo(node) + ':' + offset;
        }
        var child = node.childNodes[offset];
        if (!child) return stepsTo(node);
        return child.nodeType === 3 ? pointCfi(child, 0) : stepsTo(child);
    }
    function rangeCfi(range) {
        var a = pointCfi(range.startContainer, range.startOffset).split('/');
        var b = pointCfi(range.endContainer, range.endOffset).split('/');
        var n = 1;
        while (n < Math.min(a.length, b.length) - 1 && a[n] === b[n]) n++;
        return a.slice(0, n).join('/') + ',/' + a.slice(n).join('/') + ',/' + b.slice(n).join('/');
    }
    function nthElement(parent, n) {
        for (var c = parent.firstChild; c; c = c.nextSibling) if (c.nodeType === 1 && n-- === 0) return c;
        return null;
    }
    // A point CFI as a DOM position {node, offset}.
    function resolve(cfi) {
        var parts = cfi.replace(/\[[^\]]*\]/g, '').split(':');
        var offset = parts.length > 1 ? parseInt(parts[1], 10) : 0;
        var steps = parts[0].split('/').filter(Boolean).map(Number);
        var node = doc.documentElement;
        for (var i = 0; i < steps.length; i++) {
            if (steps[i] % 2 === 0) {
                var next = nthElement(node, steps[i] / 2 - 1);
                if (!next) break;
                node = next;
            } else {
                var k = (steps[i] - 1) / 2, el = k ? nthElement(node, k - 1) : null;
                for (var c = el ? el.nextSibling : node.firstChild; c && c.nodeType !== 1; c = c.nextSibling) {
                    if (c.nodeType === 3) {
                        if (offset <= c.length) return {node: c, offset: offset};
                        offset -= c.length;
                    }
                }
                break;
            }
        }
        return {node: node.parentNode || node, offset: Array.prototype.indexOf.call((node.parentNode || node).childNodes, node)};
    }
    function rangeFromCfi(cfi) {
        var parts = cfi.split(','), range = doc.createRange();
        var start = resolve(parts[0] + (parts[1] || '')), end = resolve(parts[0] + (parts[2] || parts[1] || ''));
        range.setStart(start.node, start.offset);
        try { range.setEnd(end.node, end.offset); } catch (e) { range.collapse(true); }
        return range;
    }

    // --- layout ---
    function scroller() { return doc.scrollingElement || doc.documentElement; }
    function scrollX() { return scroller().scrollLeft; }
    function pageOfRect(rect) { return Math.max(0, Math.min(pages - 1, Math.floor((rect.left + scrollX()) / width()))); }
    function pageOfCfi(cfi) {
        try {
            var range = rangeFromCfi(cfi);
            var rects = range.getClientRects();
            return pageOfRect(rects.length ? rects[0] : range.getBoundingClientRect());
        } catch (e) {
            return 0;
        }
    }
    function pageOfElement(id) {
        var el = id && doc.getElementById(id);
        return el ? pageOfRect(el.getBoundingClientRect()) : 0;
    }

    function style() {
        var w = width(), h = height(), g = gap(), css = '';
        if (settings.fontSelection && FONTS[settings.fontSelection]) {
            css += '@font-face{font-family:"ReaderFont";src:url("/fonts/' + FONTS[settings.fontSelection] + '")}' +
                'body,body *{font-family:"ReaderFont" !important}';
        }
        if (settings.backgroundColor) css += 'html{background:' + settings.backgroundColor + ' !important}';
        if (settings.fontColor) css += 'body,body *{color:' + settings.fontColor + ' !important}';
        if (isFixed()) {
            return css + 'html{overflow:hidden !important;transform-origin:0 0}';
        }
        return css + 'html{margin:0 !important;padding:0 0 0 ' + g / 2 + 'px !important;height:' + h + 'px !important;' +
            'overflow:hidden !important;font-size:' + (settings.fontSize || 100) + '% !important}' +
            'body{margin:0 !important;padding:' + MARGIN + 'px 0 !important;box-sizing:border-box !important;' +
            'height:' + h + 'px !important;column-width:' + (w - g) + 'px !important;column-gap:' + g + 'px !important;' +
            'column-fill:auto !important;max-width:none !important}' +
            'img,svg,video{max-width:100% !important;max-height:' + (h - 2 * MARGIN) + 'px !important}';
    }
    function applyStyle() {
        var el = doc.getElementById('reader-style');
        if (!el) {
            el = doc.createElement('style');
            el.id = 'reader-style';
            (doc.head || doc.documentElement).appendChild(el);
            var link = doc.createElement('link');
            link.rel = 'stylesheet';
            link.href = '/readium_Annotations.css';
            (doc.head || doc.documentElement).appendChild(link);
        }
        el.textContent = style();
        if (isFixed()) {
            var vp = doc.querySelector('meta[name=viewport]'), m = vp && /width=(\d+).*height=(\d+)/.exec(vp.content);
            var s = m ? Math.min(width() / m[1], height() / m[2]) : 1;
            doc.documentElement.style.transform = 'scale(' + s + ')';
        }
        document.body.style.background = settings.backgroundColor || '#fff';
        map = null;
        pages = isFixed() ? 1 : Math.max(1, Math.round((scroller().scrollWidth + gap() / 2) / width()));
    }

    // First and last position of every page of the current document.
    function pageMap() {
        if (map) return map;
        map = [];
        var range = doc.createRange(), sx = scrollX(), w = width();
        function pageAt(node, a) {
            range.setStart(node, a);
            range.setEnd(node, Math.min(a + 1, node.length));
            var r = range.getBoundingClientRect();
            return (r.width || r.height || r.left || r.top) ? Math.floor((r.left + sx) / w) : -1;
        }
        function mark(p, node, offset) {
            var cfi = pointCfi(node, offset);
            if (!map[p]) map[p] = {first: cfi, last: cfi}; else map[p].last = cfi;
        }
        var walker = doc.createTreeWalker(doc.body || doc.documentElement, NodeFilter.SHOW_TEXT), t;
        while ((t = walker.nextNode())) {
            if (!t.data.trim()) continue;
            var first = pageAt(t, 0), last = pageAt(t, t.length - 1);
            if (first < 0 || last < 0) continue;
            mark(first, t, 0);
            for (var p = first + 1; p <= last; p++) {
                var lo = 0, hi = t.length - 1;
                while (lo < hi) {
                    var mid = (lo + hi) >> 1;
                    if (pageAt(t, mid) >= p) hi = mid; else lo = mid + 1;
                }
                mark(p - 1, t, lo);
                mark(p, t, lo);
            }
            mark(last, t, t.length);
        }
        var fallback = {first: '/4', last: '/4'};
        for (var i = 0; i < pages; i++) fallback = map[i] = map[i] || {first: fallback.last, last: fallback.last};
        return map;
    }

    function show() {
        scroller().scrollLeft = page * width();
        drawHighlights();
        if (counting) return;
        var visible = pageMap()[page];
        call('getPageHighlights', visible.first, visible.last);
        call('onPaginationChanged', JSON.stringify({
            isFixedLayout: isFixed(), spineItemCount: spine.length,
            pageProgressionDirection: ltr() ? 'ltr' : 'rtl',
            openPages: [{idref: spine[index].idref, spineItemIndex: index, spineItemPageIndex: page, spineItemPageCount: pages}]
        }));
    }

    // Loads spine item i (unless it is shown) and opens the page target gives.
    function load(i, target, done) {
        if (i < 0 || i >= spine.length) return;
        function open() {
            applyStyle();
            var p = typeof target === 'function' ? target() : target;
            page = Math.max(0, Math.min(pages - 1, p === 'last' ? pages - 1 : (p || 0)));
            show();
            if (done) done();
        }
        if (i === index && doc) {
            open();
            return;
        }
        index = i;
        frame.onload = function () {
            doc = frame.contentDocument;
            setupDocument();
            applyStyle();
            (doc.fonts ? doc.fonts.ready : Promise.resolve()).then(function () {
                setTimeout(function () {
                    open();
                    if (!counting) {
                        call('onContentLoaded');
                        call('onPageLoaded');
                        call('onIsMediaOverlayAvailable', 'false');
                    }
                }, 30);
            });
        };
        frame.src = pkg.rootUrl + spine[i].href;
    }

    function setupDocument() {
        doc.addEventListener('selectionchange', function () {
            var sel = doc.getSelection();
            if (sel && !sel.isCollapsed) call('selectionChange');
        });
        doc.addEventListener('click', function (e) {
            var target = e.target.closest ? e.target : e.target.parentElement;
            var a = target && target.closest('a[href]');
            if (a) {
                e.preventDefault();
                var url = new URL(a.getAttribute('href'), doc.location.href);
                if (url.host === location.host) {
                    var path = decodeURIComponent(url.pathname).replace(pkg.rootUrl, '');
                    reader.openContentUrl(path + url.hash, '');
                } else {
                    call('onExternalLinkClicked', url.href);
                }
                return;
            }
            var img = target && target.closest('img');
            if (img) {
                call('onImageClicked', decodeURIComponent(new URL(img.src).pathname).substring(1));
                return;
            }
            if (target && target.closest('audio,video,input,button,select,textarea')) {
                call('onInteractiveElementClicked');
                return;
            }
            for (var id in highlights) {
                var rects = highlightRects(id);
                for (var i = 0; i < rects.length; i++) {
                    var r = rects[i];
                    if (e.clientX >= r.left && e.clientX <= r.right && e.clientY >= r.top && e.clientY <= r.bottom) {
                        call('onHighlightClicked', String(id));
                        return;
                    }
                }
            }
        });
    }

    // --- highlights, drawn as boxes over the text so the document keeps its CFIs ---
    function highlightRects(id) {
        var h = highlights[id];
        if (!h || !spine[index] || h.idref !== spine[index].idref) return [];
        try { return rangeFromCfi(h.cfi).getClientRects(); } catch (e) { return []; }
    }
    function drawHighlights() {
        var layer = doc.getElementById('reader-highlights');
        if (layer) layer.parentNode.removeChild(layer);
        layer = doc.createElement('div');
        layer.id = 'reader-highlights';
        var sx = scrollX(), sy = scroller().scrollTop;
        for (var id in highlights) {
            var rects = highlightRects(id), css = highlights[id].style || {};
            for (var i = 0; i < rects.length; i++) {
                var box = doc.createElement('div');
                box.className = 'reader-highlight';
                for (var k in css) box.style.setProperty(k, css[k]);
                box.style.left = (rects[i].left + sx) + 'px';
                box.style.top = (rects[i].top + sy) + 'px';
                box.style.width = rects[i].width + 'px';
                box.style.height = rects[i].height + 'px';
                layer.appendChild(box);
            }
        }
        doc.documentElement.appendChild(layer);
    }
    function selectionRange() {
        var sel = doc && doc.getSelection();
        return sel && sel.rangeCount && !sel.isCollapsed ? sel.getRangeAt(0) : null;
    }
    function fractions(r) {
        return {left: r.left / width(), top: r.top / height(), width: r.width / width(), height: r.height / height()};
    }

    // --- page counting over the whole book ---
    function count(elementMap) {
        var result = [], elements = [], i = 0, number = 1;
        var back = index, backPage = page, run = ++countRun;
        counting = true;
        function next() {
            if (run !== countRun) return;
            if (i >= spine.length) {
                counting = false;
                if (elementMap) call('elementIdToCfi', JSON.stringify(elements));
                call('onPageCountComplete', JSON.stringify({pages: result}));
                if (back >= 0) load(back, backPage);
                return;
            }
            var idref = spine[i].idref;
            load(i, 0, function () {
                if (run !== countRun) return;
                var m = pageMap();
                for (var p = 0; p < m.length; p++) {
                    result.push({pageNumber: number++,
                        firstCfi: JSON.stringify({idref: idref, contentCFI: m[p].first}),
                        lastCfi: JSON.stringify({idref: idref, contentCFI: m[p].last})});
                }
                (elementMap && elementMap[idref] || []).forEach(function (id) {
                    var el = doc.getElementById(id);
                    if (el) elements.push({idref: idref, elementId: id, cfi: stepsTo(el)});
                });
                i++;
                setTimeout(next, 0);
            });
        }
        next();
    }

    var reader = {
        openBook: function (data) {
            pkg = data.package;
            spine = pkg.spine.items;
            settings = data.settings || {};
            var request = data.openPageRequest || {};
            if (request.idref && request.elementCfi) reader.openSpineItemElementCfi(request.idref, request.elementCfi);
            else if (request.contentRefUrl) reader.openContentUrl(request.contentRefUrl, request.sourceFileHref || '');
            else load(Math.max(0, spineIndex(request.idref)), 0);
        },
        updateSettings: function (s) {
            settings = s || {};
            if (doc && !isFixed()) {
                var position = pageMap()[page].first;
                applyStyle();
                page = pageOfCfi(position);
                show();
            }
            call('onSettingsApplied');
        },
        openPageRight: function () { return ltr() ? reader.next() : reader.previous(); },
        openPageLeft: function () { return ltr() ? reader.previous() : reader.next(); },
        next: function () {
            if (page < pages - 1) { page++; show(); } else load(index + 1, 0);
        },
        previous: function () {
            if (page > 0) { page--; show(); } else load(index - 1, 'last');
        },
        canGoForward: function () {
            return (ltr() ? page < pages - 1 || index < spine.length - 1 : page > 0 || index > 0) ? '1' : '0';
        },
        canGoBackwards: function () {
            return (ltr() ? page > 0 || index > 0 : page < pages - 1 || index < spine.length - 1) ? '1' : '0';
        },
        openContentUrl: function (href, base) {
            var hash = href.indexOf('#'), path = hash < 0 ? href : href.substring(0, hash), id = hash < 0 ? null : href.substring(hash + 1);
            var i = -1;
            for (var k = 0; k < spine.length && i < 0; k++) {
                if (spine[k].href === path || decodeURIComponent(spine[k].href) === path) i = k;
            }
            if (i < 0 && base) {
                var resolved = new URL(path, 'http://x/' + base).pathname.substring(1);
                for (k = 0; k < spine.length && i < 0; k++) if (spine[k].href === resolved) i = k;
            }
            if (i < 0 && !path && index >= 0) i = index;
            load(i, function () { return pageOfElement(id); });
        },
        openSpineItemPage: function (idref, p) { load(spineIndex(idref), parseInt(p, 10) || 0); },
        openSpineItemElementCfi: function (idref, cfi) {
            load(spineIndex(idref), function () { return cfi ? pageOfCfi(cfi) : 0; });
        },
        bookmarkCurrentPage: function () {
            return doc ? JSON.stringify({idref: spine[index].idref, contentCFI: pageMap()[page].first}) : 'null';
        },
        getSelectedText: function () {
            var range = selectionRange();
            return range ? range.toString() : '';
        },
        getSelectionData: function () {
            var range = selectionRange();
            if (!range) return '{}';
            return JSON.stringify({cfi: {idref: spine[index].idref, contentCFI: rangeCfi(range)},
                rect: fractions(range.getBoundingClientRect()), selectedText: range.toString()});
        },
        getTextFromCfi: function (location) {
            if (!doc || !location || location.idref !== spine[index].idref) return '';
            try { return rangeFromCfi(location.contentCFI).toString(); } catch (e) { return ''; }
        },
        getHighlightRect: function (id) {
            var rects = highlightRects(id);
            return JSON.stringify(fractions(rects.length ? rects[0] : {left: 0, top: 0, width: 0, height: 0}));
        },
        setPageHighlight: function () {},
        calculatePageCount: function () { count(null); },
        calculatePageCountWithSpineElementMap: function (json) { count(JSON.parse(json)); },
        playMediaOverlay: function () {},
        pauseMediaOverlay: function () {},
        toggleMediaOverlay: function () {},
        nextMediaOverlay: function () {},
        previousMediaOverlay: function () {},
        isPlayingMediaOverlay: function () { return false; },
        isMediaOverlayAvailable: function () { return false; },
        plugins: {highlights: {
            addHighlight: function (idref, cfi, id, type, style) {
                highlights[id] = {idref: idref, cfi: cfi, style: style};
                if (doc) drawHighlights();
            },
            addSelectionHighlight: function (id, type, style) {
                var range = selectionRange();
                if (!range) return;
                highlights[id] = {idref: spine[index].idref, cfi: rangeCfi(range), style: style};
                doc.getSelection().removeAllRanges();
                drawHighlights();
            },
            removeHighlight: function (id) {
                delete highlights[id];
                if (doc) drawHighlights();
            },
            removeAllHighlights: function () {
                highlights = {};
                if (doc) drawHighlights();
            }
        }}
    };
    window.ReadiumSDK = {reader: reader};

    document.addEventListener('DOMContentLoaded', function () {
        frame = document.createElement('iframe');
        frame.id = 'epub-frame';
        document.body.appendChild(frame);
        window.addEventListener('resize', function () {
            if (doc && !counting) reader.updateSettings(settings);
        });
        call('onReaderInitialized');
    });
})();
