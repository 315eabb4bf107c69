#!/usr/bin/env python3
"""git merge driver for build/stay-out.txt: %O %A %B -> writes result to %A.
A path stays out only if both sides keep it out; a path that either side newly put out stays out."""
import sys
def load(p):
    d = {}; hdr = []
    for line in open(p, encoding="utf-8"):
        if line.startswith("#") or not line.strip():
            hdr.append(line); continue
        k = line.split(None, 1)[0]; d[k] = line.rstrip("\n")
    return d, hdr
O, hdr = load(sys.argv[1]); A, hA = load(sys.argv[2]); B, _ = load(sys.argv[3])
res = {}
for k in set(A) | set(B):
    inA, inB, inO = k in A, k in B, k in O
    if inA and inB: res[k] = B[k] if (k in O and A[k] == O[k]) else A[k]
    elif inA and not inO: res[k] = A[k]
    elif inB and not inO: res[k] = B[k]
with open(sys.argv[2], "w", encoding="utf-8") as f:
    f.writelines(hA or hdr)
    for k in sorted(res): f.write(res[k] + "\n")
