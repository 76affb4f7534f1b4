#!/usr/bin/env python3
"""Builds NightSky's star catalogue from stars.txt beside this file (standard library only).

Writes, under the repository root (or under the directory given as the only argument):
  src/main/assets/db/universe.db           gzip of the chunks that UniverseIo.readUniverse reads
  src/main/res/xml/constellation_info.xml  the records that UniverseFileLoader reads
  src/main/res/drawable-nodpi/overlay_*.png  plain placeholder overlays (one solid shape each)
The constellation order (the code is the file position) is taken from ConstellationCode.java.
Usage: python3 tools/universe/make_universe.py [OUTPUT_ROOT]
"""
import gzip
import math
import os
import re
import struct
import sys
import zlib
from decimal import Decimal

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
ENUM = 'src/main/java/valrirel/nightsky/astronomy/ConstellationCode.java'
# ConstellationWidget turns these two views by a fixed RA offset; their boxes are widened to match.
VIEW_OFFSETS = {'CAMELOPARDALIS': 0.7853982, 'CEPHEUS': 1.0471976}
COLOURS = [(255, 140, 0), (80, 150, 255), (60, 200, 90), (230, 80, 220), (240, 60, 60),
           (0, 210, 210), (240, 220, 40)]
TWO_PI = 2 * math.pi


def f32(x):
    return struct.unpack('>f', struct.pack('>f', x))[0]


def angle(text, scale):
    sign = -1 if text.startswith('-') else 1
    h, m, s = (float(v) for v in text.lstrip('+-').split(':'))
    return sign * math.radians((h + m / 60 + s / 3600) * scale)


def read_table(path):
    cons, field, cur = [], [], None
    for n, line in enumerate(open(path, encoding='utf-8'), 1):
        w = line.split('#')[0].split()
        if not w:
            continue
        if w[0] == 'C':
            cur = {'abbr': w[1], 'name': w[2].replace('_', ' '), 'stars': {}, 'P': [], 'Q': [],
                   'overlay': False}
            cons.append(cur)
        elif w[0] == 'F':
            cur = None
        elif w[0] in ('P', 'Q'):
            cur[w[0]] += w[1:]
        elif w[0] == 'O':
            cur['overlay'] = True
        else:
            if cur is not None:
                key, w = w[0], w[1:]
            star = (angle(w[0], 15), angle(w[1], 1), w[2], ' '.join(w[3:]).replace('_', ' '))
            if cur is None:
                field.append(star)
            elif key in cur['stars']:
                sys.exit('line %d: duplicate key %s' % (n, key))
            else:
                cur['stars'][key] = star
    return cons, field


def view_center(points, code):
    """The view centre that ConstellationArc.setFromStars derives from the boundary points."""
    xs = [p[0] for p in points]
    axs = [x if x >= math.pi else x + TWO_PI for x in xs]
    ys = [p[1] for p in points]
    use_ax = max(axs) - min(axs) < max(xs) - min(xs) and math.pi < min(axs) < TWO_PI
    lo, hi = (min(axs), max(axs)) if use_ax else (min(xs), max(xs))
    return ((lo + hi) / 2 - VIEW_OFFSETS.get(code, 0)) % TWO_PI, (min(ys) + max(ys)) / 2


def tangent(ra, dec, ra0, dec0):
    """Gnomonic offsets (east, north) of a position seen from the view centre."""
    c = math.sin(dec0) * math.sin(dec) + math.cos(dec0) * math.cos(dec) * math.cos(ra - ra0)
    if c < 0.2:
        sys.exit('figure too wide for the view')
    return (math.cos(dec) * math.sin(ra - ra0) / c,
            (math.cos(dec0) * math.sin(dec) - math.sin(dec0) * math.cos(dec) * math.cos(ra - ra0)) / c)


def box(stars, code):
    """A closed RA/Dec box around the figure, 2 degrees wide of it, with points at most 15 apart."""
    center, _ = view_center([(s[0], s[1]) for s in stars], None)
    d1 = max(-90.0, math.degrees(min(s[1] for s in stars)) - 2)
    d2 = min(90.0, math.degrees(max(s[1] for s in stars)) + 2)
    offs = [math.degrees((s[0] - center + math.pi) % TWO_PI - math.pi) for s in stars]
    margin = min(10.0, 2 / max(0.1, math.cos(math.radians(max(abs(d1), abs(d2))))))
    r1 = math.degrees(center) + min(offs) - margin
    r2 = math.degrees(center) + max(offs) + margin + 2 * math.degrees(VIEW_OFFSETS.get(code, 0))

    def steps(a, b):
        n = max(1, int(math.ceil(abs(b - a) / 15)))
        return [a + (b - a) * i / n for i in range(n)]
    pts = [(r, d1) for r in steps(r1, r2)] + [(r2, d) for d in steps(d1, d2)]
    pts += [(r, d2) for r in steps(r2, r1)] if d2 < 90 else [(r2, 90.0)]
    pts += [(r1, d) for d in steps(d2, d1)]
    return [(math.radians(r) % TWO_PI, math.radians(d)) for r, d in pts]


def png(path, colour):
    """A 64x64 placeholder: one filled ellipse, semi-transparent, on a clear background."""
    rows = b''
    for y in range(64):
        rows += b'\0' + b''.join(
            bytes(colour + (120,)) if ((x - 31.5) / 30) ** 2 + ((y - 31.5) / 30) ** 2 <= 1
            else b'\0\0\0\0' for x in range(64))

    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff))
    write(path, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 64, 64, 8, 6, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def write(path, data):
    """Writes beside the target and renames, so a build never sees half a file."""
    os.makedirs(os.path.dirname(path), exist_ok=True)
    tmp = os.path.join(os.path.dirname(path), '.' + os.path.basename(path) + '.tmp')
    with open(tmp, 'wb') as out:
        out.write(data)
    os.replace(tmp, path)


def tag(text):
    return text.encode('ascii') + b'\0'


def utf(text):
    data = text.encode('utf-8')
    return struct.pack('>H', len(data)) + data


def main():
    out_root = sys.argv[1] if len(sys.argv) > 1 else ROOT
    codes = re.findall(r'^\s*([A-Z][A-Z_]*)\s*[,;]', open(os.path.join(ROOT, ENUM)).read(), re.M)
    names = [' '.join(w.capitalize() for w in c.split('_')) for c in codes]
    cons, field = read_table(os.path.join(HERE, 'stars.txt'))
    by_abbr = {c['abbr']: c for c in cons}

    # every star once, brightest first (Star.comparator: magnitude, then dec, then RA)
    stars, seen = [], {}
    for s in [s for c in cons for s in c['stars'].values()] + field:
        pos = (f32(s[0]), f32(s[1]))
        if pos in seen:
            sys.exit('two stars at one position: %r' % (s,))
        seen[pos] = s
        stars.append(s)
    mag = {id(s): int(Decimal(s[2]) * 10) for s in stars}  # as Universe.encodeMagnitude
    stars.sort(key=lambda s: (mag[id(s)], f32(s[1]), f32(s[0])))
    index = {id(s): i for i, s in enumerate(stars)}
    if len(stars) > 32767 or len(set(s[3] for s in stars if s[3])) != len([s for s in stars if s[3]]):
        sys.exit('too many stars, or a name used twice')

    def star(c, key):
        other, _, key = key.rpartition('.')
        return (by_abbr[other] if other else c)['stars'][key]

    def edges(c, chains):
        result = []
        for chain in chains:
            keys = chain.split('-')
            for a, b in zip(keys, keys[1:]):
                e = (index[id(star(c, a))], index[id(star(c, b))])
                if e not in result and e[::-1] not in result:
                    result.append(e)
        return result

    points, body, xml, drawables = [], b'', [], []
    for code, name in zip(codes, names):
        c = next((c for c in cons if c['name'] == name), None)
        if c is None:
            body += utf(name) + struct.pack('>ffhbbb', 0, 0, 0, 0, 0, 0)
            continue
        primary = edges(c, c['P'])
        secondary = primary + [e for e in edges(c, c['Q']) if e not in primary and e[::-1] not in primary]
        figure = [stars[i] for e in secondary for i in e]
        outline = box(figure, code)
        ra0, dec0 = view_center(outline, code)
        t = max(max(abs(v) for v in tangent(s[0], s[1], ra0, dec0)) for s in figure)
        # the two view floats that ConstellationWidget hands to ConstellationArc.setArc: the RA
        # half-arc (0: the whole circle) and the Dec half-range, which also sets the zoom
        view_b = math.pi / 2 * (t + 0.035) * 1.1  # the figure fills about 85% of the view
        half = 2 * view_b / math.pi
        top = abs(dec0) + 1.2 * math.atan(half)
        ra_half = max(abs((s[0] - ra0 + math.pi) % TWO_PI - math.pi) for s in figure)
        view_a = 0.0 if top > 1.45 else max(1.1 * ra_half, 1.3 * half / math.cos(top))
        if view_a >= math.pi:
            view_a = 0.0  # zero or less: the whole circle of RA
        if len(primary) > 127 or len(secondary) > 127 or len(outline) > 127:
            sys.exit(name + ': too many edges or points')
        body += utf(name) + struct.pack('>ffhb', view_a, view_b, len(points), len(outline))
        for group in (primary, secondary):
            body += struct.pack('>b', len(group)) + b''.join(struct.pack('>hh', *e) for e in group)
        points += outline

        page = name.lower().replace(' ', '_')
        attrs = ['app:constellationName="%s"' % name, 'app:constellationInfo="%s.html"' % page,
                 'app:constellationLookup="%s"' % ','.join(sorted({c['abbr'], name}, key=len))]
        if c['overlay']:
            # anchors: the two figure stars farthest apart on both axes, in thousandths of a
            # bitmap that covers the figure as ConstellationWidget projects it (east left, north up)
            own = sorted(set(i for e in primary for i in e))
            uv = {i: tangent(stars[i][0], stars[i][1], ra0, dec0) for i in own}
            uv = {i: (-u, -v) for i, (u, v) in uv.items()}
            lo = [min(p[k] for p in uv.values()) for k in (0, 1)]
            hi = [max(p[k] for p in uv.values()) for k in (0, 1)]
            at = {i: tuple(int(round(100 + 800 * (p[k] - lo[k]) / (hi[k] - lo[k]))) for k in (0, 1))
                  for i, p in uv.items()}
            a, b = max(((a, b) for a in own for b in own if a < b),
                       key=lambda ab: min(abs(at[ab[0]][k] - at[ab[1]][k]) for k in (0, 1)))
            if min(abs(at[a][k] - at[b][k]) for k in (0, 1)) < 100:
                sys.exit(name + ': no two overlay anchors apart on both axes')
            drawable = 'overlay_' + page
            drawables.append(drawable + '.png')
            attrs[1:1] = ['app:constellationOverlay="@drawable/%s"' % drawable]
            attrs.append('app:constellationVertices="%d=%dx%d;%d=%dx%d"' % (a, at[a][0], at[a][1],
                                                                            b, at[b][0], at[b][1]))
            png(os.path.join(out_root, 'src/main/res/drawable-nodpi', drawable + '.png'),
                COLOURS[len([x for x in xml if 'Overlay' in x]) % len(COLOURS)])
        xml.append('  <constellation ' + ' '.join(attrs) + '/>')

    named = [(s[3], i) for i, s in enumerate(stars) if s[3]]
    data = tag('!!valrirel:universe:/1.0')
    data += tag('/point-data/1.0') + struct.pack('>i', len(points))
    data += b''.join(struct.pack('>ff', ra, dec) for ra, dec in points)
    data += tag('/star-names/1.0') + struct.pack('>i', len(named))
    data += b''.join(utf(n) + struct.pack('>h', i) for n, i in named)
    data += tag('/star-data/1.0') + struct.pack('>i', len(stars))
    data += b''.join(struct.pack('>ffb', s[0], s[1], mag[id(s)]) for s in stars)
    data += tag('/constellations/1.0') + struct.pack('>i', len(codes)) + body + tag('/EOF')
    write(os.path.join(out_root, 'src/main/assets/db/universe.db'), gzip.compress(data, 9, mtime=0))
    write(os.path.join(out_root, 'src/main/res/xml/constellation_info.xml'), (
        '<?xml version="1.0" encoding="utf-8"?>\n'
        '<!-- Made by tools/universe/make_universe.py from tools/universe/stars.txt. -->\n'
        '<constellations xmlns:app="http://schemas.android.com/apk/res-auto">\n'
        + '\n'.join(xml) + '\n</constellations>\n').encode('utf-8'))
    folder = os.path.join(out_root, 'src/main/res/drawable-nodpi')
    for old in os.listdir(folder):
        if old.startswith('overlay_') and old not in drawables:
            os.remove(os.path.join(folder, old))
    print('%d stars (%d named), %d constellations (%d with figures), %d boundary points'
          % (len(stars), len(named), len(codes), len(xml), len(points)))


if __name__ == '__main__':
    main()
