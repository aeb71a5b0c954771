#!/usr/bin/env python3
"""Recomputes the pom's list of files left out of the build: compiles every source, drops the
files with errors, and repeats until what is left compiles. Run from the root after
`mvn generate-sources`; rewrites the list between the EXCLUDES markers of pom.xml.
With --check, only says which listed files would now compile."""
import glob, os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']


def sources():
    out = {}
    for root in ROOTS:
        for d, _, fs in os.walk(root):
            for f in fs:
                if f.endswith('.java') and not re.search(r'\.\d+\.java$', f):
                    p = os.path.join(d, f)
                    out[p] = os.path.relpath(p, root)
    return out


def classpath():
    out = os.path.join(tempfile.mkdtemp(), 'cp.txt')
    subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + out], check=True)
    return ':'.join([open(out).read().strip()] + glob.glob('target/aar/*/classes.jar'))


def errors(files, cp):
    tmp = tempfile.mkdtemp()
    with open(os.path.join(tmp, 'src.txt'), 'w') as f:
        f.write('\n'.join(files) + '\n')
    log = subprocess.run(['javac', '-J-Xmx8g', '-nowarn', '-encoding', 'UTF-8', '-proc:full', '-Xmaxerrs', '10000000',
                          '-XDshould-stop.ifError=FLOW', '-implicit:none', '-d', os.path.join(tmp, 'c'), '-cp', cp,
                          '@' + os.path.join(tmp, 'src.txt')], stdout=subprocess.PIPE, stderr=subprocess.STDOUT,
                         text=True, errors='replace').stdout
    return {p for p in re.findall(r'^(\S+?\.java):\d+: error:', log, re.M)}


def main():
    src = sources()
    cp = classpath()
    keep = set(src)
    while True:
        bad = errors(sorted(keep), cp) & keep
        # an exclude names a path below every source root: a kept file that shares it goes too
        gone = {src[p] for p in src if p not in keep | bad}
        bad |= {p for p in keep if src[p] in gone}
        print(f'{len(keep)} files, {len(bad)} with errors', flush=True)
        if not bad:
            break
        keep -= bad
    out = sorted({src[p] for p in src if p not in keep})
    pom = open('pom.xml').read()
    a, b = '<!-- EXCLUDES', '<!-- /EXCLUDES -->'
    i, j = pom.index(a), pom.index(b)
    head = pom[i:pom.index('\n', i) + 1]
    listed = set(re.findall(r'<exclude>(.*?)</exclude>', pom[i:j]))
    if '--check' in sys.argv:
        print('\n'.join(sorted(listed - set(out))))
        return
    body = ''.join(f'            <exclude>{p}</exclude>\n' for p in out)
    open('pom.xml', 'w').write(pom[:i] + head + body + '            ' + pom[j:])
    print(f'{len(out)} files left out')


if __name__ == '__main__':
    main()
