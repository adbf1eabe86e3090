#!/usr/bin/env python3
"""Jetifier for the unzipped classes of AARs built against the old support library (SmartRefreshLayout's):
rewrites the support class names in each class file's constant pool to their AndroidX names, as the
Android Gradle plugin's android.enableJetifier does. Usage: jetify.py DIR (every .class under it, in place)."""
import os, re, struct, sys

MAP = [  # longest first: old prefix -> new prefix (internal names)
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/view/', 'androidx/core/view/'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v4/content/', 'androidx/core/content/'),
    ('android/support/v4/app/', 'androidx/fragment/app/'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/annotation/', 'androidx/annotation/'),
]
NEW = {o.encode(): n.encode() for o, n in MAP}
OLD = re.compile(b'|'.join(re.escape(o) for o in NEW))
SIZE = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack_from('>H', data, 8)[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack_from('>H', data, i + 1)[0]
            b = OLD.sub(lambda m: NEW[m.group(0)], data[i + 3:i + 3 + length])  # the names are ASCII
            out.append(struct.pack('>BH', 1, len(b)) + b)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + SIZE[tag]])
            i += 1 + SIZE[tag]
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if f.endswith('.class'):
            p = os.path.join(root, f)
            with open(p, 'rb') as fh:
                data = fh.read()
            new = jetify(data)
            if new != data:
                with open(p, 'wb') as fh:
                    fh.write(new)
