# Part of the stand-ins in stubs/: the parser of MID files (and of C descriptions, written in the
# same braces) that estimate and generate share.
import re

QUOTED = r'"(?:\\.|[^"\\])*"'


def parse(text):
    """MID or C text to a tree: a node is [name, children]; a child is a node or a value string."""
    root = ['', []]
    stack, word = [root], ''
    for t in re.findall(QUOTED + r'|[{},]|[^{},"]+', text):
        if t == '{':
            node = [word.strip().strip('"'), []]
            stack[-1][1].append(node)
            stack.append(node)
            word = ''
        elif t in ',}':
            v = word.strip()
            if v:
                stack[-1][1].append(v[1:-1] if re.fullmatch(QUOTED, v) else v)
            word = ''
            if t == '}':
                stack.pop()
                if not stack:
                    raise ValueError('a } has no {')
        else:
            word += t
    if len(stack) != 1:
        raise ValueError('%d { not closed' % (len(stack) - 1))
    return root


def find(node, name, deep=False):
    """The first child node of that name (with deep, at any depth), or an empty node."""
    for k in nodes(node):
        if k[0] == name:
            return k
        f = find(k, name, deep) if deep else None
        if f and f[1]:
            return f
    return ['', []]


def nodes(node):
    return [k for k in node[1] if isinstance(k, list)]


def text(node):
    return ' '.join(k for k in node[1] if isinstance(k, str))
