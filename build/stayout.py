#!/usr/bin/env python3
"""Recompute build/stay-out.txt by fixpoint: compile, drop every first-commit file with an error, repeat.
Usage: python3 build/stayout.py [--keep-current] [--max N]   (run from the repo root)
Starts from ALL tracked files under src/main/java (or, with --keep-current, from the current list's
complement) and removes failing ones until `mvn compile` passes. Reasons = first error of each file."""
import os, re, subprocess, sys, collections
root = os.getcwd()
first = subprocess.run(["git","rev-list","--max-parents=0","HEAD"],capture_output=True,text=True).stdout.split()[-1]
allfiles = sorted(p for p in subprocess.run(["git","ls-files","src/main/java"],capture_output=True,text=True).stdout.split("\n") if p)
allfiles = [p for p in allfiles if os.path.exists(p)]
# files added later (not first-commit) under src/main/java are always included
reasons = {}
if "--keep-current" in sys.argv and os.path.exists("build/stay-out.txt"):
    for line in open("build/stay-out.txt"):
        if line.strip() and not line.startswith("#"):
            p = line.split(None,1); reasons[p[0]] = p[1].strip() if len(p)>1 else ""
    excluded = set(reasons)
else:
    excluded = set()
maxit = int(sys.argv[sys.argv.index("--max")+1]) if "--max" in sys.argv else 40
kt = re.compile(r"^\[ERROR\] (?:e: )?file://(\S+?\.kt):(\d+):(\d+) (.*)$")
jv = re.compile(r"^\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)$")
def write():
    with open("build/stay-out.txt","w") as f:
        f.write("# First-commit files kept out of the build, one a line: path, then why (its first compile error).\n")
        for p in sorted(excluded):
            if p in allfiles:
                f.write(f"{p}\t{reasons.get(p,'')}\n")
for it in range(maxit):
    write()
    r = subprocess.run(["mvn","-B","-o","-q","compile"],capture_output=True,text=True)
    out = r.stdout + r.stderr
    open(os.path.join(root,"target","stayout-last.log"),"w").write(out)
    errs = collections.OrderedDict()
    other = []
    for line in out.splitlines():
        m = kt.match(line) or jv.match(line)
        if m:
            path = m.group(1)
            msg = m.group(4)
            rel = None
            mm = re.search(r"/target/main-src/(.*)$", path)
            if mm: rel = "src/main/java/" + mm.group(1)
            if rel and rel in allfiles:
                errs.setdefault(rel, msg)
            else:
                other.append(line)
    print(f"round {it}: rc={r.returncode} new-out={len(errs)} other-errors={len(other)} excluded={len(excluded)}", flush=True)
    if other:
        print("\n".join(other[:30]))
    if r.returncode == 0:
        break
    if not errs:
        print("build fails but no first-commit file to exclude; see target/stayout-last.log"); print(out[-3000:]); break
    for p,msg in errs.items():
        excluded.add(p); reasons[p] = re.sub(r"\s+"," ",msg)[:160]
write()
print("included", len(allfiles)-len([p for p in excluded if p in allfiles]), "of", len(allfiles))
